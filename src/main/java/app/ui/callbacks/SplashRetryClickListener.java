/*
 * Retry button on the splash screen: with a network connection it fetches the app data again, and
 * without one it shows the try-again layout. Any exception is printed, and double taps do nothing.
 */
package app.ui.callbacks;

import android.view.View;

import com.pelvetro.telvevia.activity.SplashScreenActivity;

import app.util.SafeClickListener;

public class SplashRetryClickListener extends SafeClickListener {
    public final SplashScreenActivity activity;

    public SplashRetryClickListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSafeClick(View view) {
        try {
            if (activity.isNetworkConnected()) {
                activity.fetchAppData();
            } else {
                activity.tryAgainLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDoubleClick(View view) {
    }
}
