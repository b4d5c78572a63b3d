/*
 * Handles a click by calling the video list activity's onBackPressed, so the click acts like the
 * system back action.
 */
package app.ui.callbacks;

import android.view.View;

import com.pelvetro.telvevia.activity.MyVideosActivity;

public class BackPressClickListener implements View.OnClickListener {

    public final MyVideosActivity activity;

    public BackPressClickListener(MyVideosActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        activity.onBackPressed();
    }
}
