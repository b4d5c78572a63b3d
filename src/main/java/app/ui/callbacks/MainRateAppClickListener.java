/*
 * On click, opens this package's store listing through a market URI, and if no app can handle
 * that, opens the same listing as a web URL.
 */
package app.ui.callbacks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelvetro.telvevia.activity.MainActivity;

/**
 * Opens the app's store page, falling back to the web page.
 */
public class MainRateAppClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainRateAppClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            Uri uri = Uri.parse("market://details?id=com.pelvetro.telvevia");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.pelvetro.telvevia")));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
