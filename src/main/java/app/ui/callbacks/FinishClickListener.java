/*
 * Closes the main activity on click by calling finish directly, so no back callbacks run.
 */
package app.ui.callbacks;

import android.view.View;

import com.pelvetro.telvevia.activity.MainActivity;

public class FinishClickListener implements View.OnClickListener {

    public final MainActivity activity;


    public FinishClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
