/*
 * Reads the ad settings through AppPreferences and, when ads are on, creates and loads banner,
 * interstitial and native ads into the views it is given. Each show method gets its placement id
 * from placementId, which returns an empty string when the global flags are off. Each method
 * treats an empty id as no ad: the banner and native slots are hidden, and the interstitial is
 * skipped. The interstitial shows itself from its load callback. The native ad passes loading to
 * NativeAdLoadListener, which receives this loader, the ad, the placeholder and the container.
 */
package ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

/**
 * Fills the banner, interstitial and native slots from the ad network when the stored
 * "status" and "fb_ads" flags are on and the slot's placement id is stored.
 */
public class AdLoader {

    /**
     * Both flags must hold the exact string "true". Because equals is called on the literal, a
     * null stored value reads as off instead of throwing.
     */
    public static boolean adsEnabled(AppPreferences preferences) {
        return "true".equals(preferences.get(preferences.statusKey))
                && "true".equals(preferences.get(preferences.fbAdsKey));
    }

    /**
     * When ads are off this returns an empty string, so callers need only one check for both
     * cases. Otherwise it returns whatever is stored under key.
     */
    public static String placementId(Context context, String key) {
        AppPreferences preferences = new AppPreferences(context);
        if (!adsEnabled(preferences)) {
            return "";
        }
        return preferences.get(key);
    }

    public void showBanner(Context context, ViewGroup container) {
        AppPreferences preferences = new AppPreferences(context);
        String id = placementId(context, preferences.fbBannerKey);
        // GONE, unlike INVISIBLE, also removes the container's space from the layout.
        if (id.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }
        AdView adView = new AdView(context, id, AdSize.BANNER_HEIGHT_50);
        // Clearing first stops a repeated call from stacking a second banner in the same
        // container.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd();
    }

    public void showInterstitial(Context context) {
        AppPreferences preferences = new AppPreferences(context);
        String id = placementId(context, preferences.fbInterstitialKey);
        if (id.isEmpty()) {
            return;
        }
        final InterstitialAd interstitialAd = new InterstitialAd(context, id);
        // Only onAdLoaded is overridden, so the ad appears only after a successful load, and a
        // failed load shows nothing.
        interstitialAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd();
    }

    public void showNativeAd(Context context, ViewGroup adLayout, NativeAdLayout container, TextView placeholder) {
        AppPreferences preferences = new AppPreferences(context);
        String id = placementId(context, preferences.fbNativeKey);
        if (id.isEmpty()) {
            adLayout.setVisibility(View.GONE);
            return;
        }
        NativeAd nativeAd = new NativeAd(context, id);
        nativeAd.setAdListener(new NativeAdLoadListener(this, placeholder, nativeAd, context, container));
        nativeAd.loadAd();
    }

    /**
     * Builds a vertical layout with the advertiser name above the body text and replaces the
     * container's contents with it. It reads the ad's text fields, so it is meant for an ad that
     * has finished loading.
     */
    public void inflateAd(Context context, NativeAd nativeAd, NativeAdLayout container) {
        LinearLayout adView = new LinearLayout(context);
        adView.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(nativeAd.getAdvertiserName());
        TextView body = new TextView(context);
        body.setText(nativeAd.getAdBodyText());
        adView.addView(title);
        adView.addView(body);
        container.removeAllViews();
        container.addView(adView);
    }
}
