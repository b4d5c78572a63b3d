/*
 * Opens the app's store page and finishes the splash screen. It tries the market: URI first and,
 * when no activity can handle it, opens the web store URL instead.
 */
package app.ui.callbacks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelvetro.telvevia.activity.SplashScreenActivity;

public class RateAppClickListener implements View.OnClickListener {
    public final SplashScreenActivity activity;

    public RateAppClickListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Uri uri = Uri.parse("market://details?id=com.pelvetro.telvevia");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(intent);
            activity.finish();
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.pelvetro.telvevia")));
            activity.finish();
        } catch (Exception e) {
            // Any other failure is printed, and the splash screen stays open.
            e.printStackTrace();
        }
    }
}
