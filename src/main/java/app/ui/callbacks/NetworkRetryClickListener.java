/*
 * On a click delivered through SafeClickListener's onSafeClick, scans every network for the
 * CONNECTED state. If one is found, it empties and focuses the search field and hides the
 * try-again layout; otherwise nothing changes and the retry view stays up.
 */
package app.ui.callbacks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.pelvetro.telvevia.activity.SearchVideoActivity;

import app.util.SafeClickListener;

/**
 * Once a network is connected, clears the search field and hides the retry view.
 */
public class NetworkRetryClickListener extends SafeClickListener {

    public final SearchVideoActivity activity;


    public NetworkRetryClickListener(SearchVideoActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onDoubleClick(View v) {

    }

    @Override
    public void onSafeClick(View v) {
        try {
            boolean isConnected = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
                if (networkInfos != null) {
                    for (NetworkInfo networkInfo : networkInfos) {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            isConnected = true;
                            break;
                        }
                    }
                }
            }
            // The field is reset only after a network is seen, so tapping retry while offline does
            // nothing.
            if (isConnected) {
                activity.searchEdit.setText("");
                activity.searchEdit.requestFocus();
                activity.tryAgainLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
