/*
 * Click listener that hands the tap to the home activity's onBackPressed, as the system back key
 * does.
 */
package app.ui.callbacks;

import android.view.View;

import com.pelvetro.telvevia.activity.HomeActivity;

public class HomeBackClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public HomeBackClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
