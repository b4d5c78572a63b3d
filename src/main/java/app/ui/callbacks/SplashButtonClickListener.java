package app.ui.callbacks;

import android.view.View;

import com.pelvetro.telvevia.activity.SplashScreenActivity;

/**
 * Click listener on the splash screen that hands over to proceedToNext.
 */
public class SplashButtonClickListener implements View.OnClickListener {

    public final SplashScreenActivity activity;

    public SplashButtonClickListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // All navigation logic stays in proceedToNext.
        SplashScreenActivity.proceedToNext(activity);
    }
}
