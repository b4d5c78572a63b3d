/*
 * Stores and reads string settings in one private SharedPreferences file, using the public key
 * fields as names. Every put goes through the single editor created in the constructor.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public String dateKey = "app_date";
    public String versionKey = "app_version";
    public String errorMessageKey = "error_message";
    public String categoryArrayKey = "category_array";
    public String fcmTokenKey = "fcm_token";
    public String deviceIdKey="device_id";
    public String admobBannerKey="admob_banner";
    public String admobInterstitialKey="admob_interstitial";
    public String admobAdsKey="admob_ads";
    public String admobAppIdKey="admob_appid";
    public String nativeAdIdKey="native_ad_id";
    public String statusKey="status";
    public String fbAdsKey = "fb_ads";
    public String fbBannerKey = "fb_banner";
    public String fbNativeKey = "fb_native";
    public String fbInterstitialKey="fb_interstitial";

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("Video_Creator", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void put(String key, String value) {
        // commit writes the change to disk synchronously on the calling thread before returning.
        editor.putString(key, value).commit();
    }


    public String get(String key) {

        // A key that was never stored reads back as an empty string, not null.
        return preferences.getString(key, "");

    }
}
