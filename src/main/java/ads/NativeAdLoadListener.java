/*
 * Handles a Facebook native ad's load result. On success for its own ad, it hides the placeholder
 * text and passes the ad and layout to the AdLoader to inflate. On failure, it shows the
 * placeholder again.
 */
package ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

public class NativeAdLoadListener implements NativeAdListener {
    public final AdLoader adLoader;
    public final Context context;
    public final TextView placeholder;
    public final NativeAd nativeAd;
    public final NativeAdLayout container;

    public NativeAdLoadListener(AdLoader adLoader , TextView placeholder, NativeAd nativeAd, Context context, NativeAdLayout container) {
        this.adLoader = adLoader;
        this.placeholder = placeholder;
        this.nativeAd = nativeAd;
        this.context = context;
        this.container = container;
    }
    @Override
    public void onAdLoaded(Ad ad) {

        // A load event for any ad other than the one this listener was built with is ignored, so
        // the container only receives this listener's ad.
        if (nativeAd == null || nativeAd != ad) {
            return;
        }
        placeholder.setVisibility(View.GONE);
        adLoader.inflateAd(context,nativeAd,container);


    }

    @Override
    public void onError(Ad ad, AdError error) {
        // Shows the placeholder so the slot is not left blank when no ad arrives.
        placeholder.setVisibility(View.VISIBLE);
        String tag = error.getErrorMessage();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }
}
