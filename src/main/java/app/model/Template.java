/*
 * Describes one video template from the server JSON, mapped field by field through Gson's
 * @SerializedName. It covers identity and category, the command text, media paths, video size,
 * on/off switches and unit ids for each ad network, status, and audit text. Media paths arrive
 * relative, and the two getters join them to a fixed server base when a full link is needed.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Template implements Serializable {

    /**
     * Two identifiers arrive: _id fills rowId and the separate id key fills id. So, unlike in
     * AppInfo and Category, the Java field id does not hold _id here.
     */
    @SerializedName("_id")
    public String rowId;
    @SerializedName("id")
    public String id;
    @SerializedName("app_id")
    public String appId;
    @SerializedName("category_id")
    public String categoryId;
    @SerializedName("category_name")
    public String categoryName;
    @SerializedName("title")
    public String title;
    /**
     * Kept exactly as the JSON gives it; nothing in this class parses or checks it.
     */
    @SerializedName("command")
    public String command;
    @SerializedName("theme_color")
    public String themeColor;
    @SerializedName("preview_video")
    public String previewVideo;
    @SerializedName("thumb_image")
    public String thumbImage;
    /**
     * These are Integer wrappers, so absent dimensions read as null, and unboxing them into int
     * would throw.
     */
    @SerializedName("video_width")
    public Integer videoWidth;
    @SerializedName("video_height")
    public Integer videoHeight;
    @SerializedName("background_video")
    public String backgroundVideo;
    @SerializedName("background_image")
    public String backgroundImage;
    // whether video template is audio based template
    @SerializedName("is_audio")
    public Boolean isAudio;
    @SerializedName("capacity")
    public Integer capacity;
    /**
     * Each ad network has a Boolean switch followed by its unit id strings. A null switch means
     * the key was absent from the JSON.
     */
    @SerializedName("fb_ads")
    public Boolean fbAds;
    @SerializedName("fb_banner")
    public String fbBanner;
    @SerializedName("fb_native")
    public String fbNative;
    @SerializedName("fb_interstitial")
    public String fbInterstitial;
    @SerializedName("fb_native_banner")
    public String fbNativeBanner;
    @SerializedName("admob_ads")
    public Boolean admobAds;
    @SerializedName("admob_appid")
    public String admobAppId;
    @SerializedName("admob_banner")
    public String admobBanner;
    @SerializedName("admob_interstitial")
    public String admobInterstitial;
    @SerializedName("admob_rewarded")
    public String admobRewarded;
    @SerializedName("admob_native_banner")
    public String admobNativeBanner;
    @SerializedName("mopub_ads")
    public Boolean mopubAds;
    @SerializedName("mopub_banner")
    public String mopubBanner;
    @SerializedName("mopub_interstitial")
    public String mopubInterstitial;
    @SerializedName("mopub_video")
    public String mopubVideo;
    @SerializedName("mopub_native")
    public String mopubNative;
    @SerializedName("mopub_reward_video")
    public String mopubRewardVideo;
    @SerializedName("mopub_native_banner")
    public String mopubNativeBanner;
    @SerializedName("status")
    public Boolean status;
    @SerializedName("create_by")
    public String createBy;
    @SerializedName("modify_by")
    public String modifyBy;
    /**
     * Dates are kept as raw strings and are not parsed.
     */
    @SerializedName("create_date")
    public String createDate;
    @SerializedName("modify_date")
    public String modifyDate;

    /**
     * Joins the fixed server base with previewVideo; getThumbImageUrl below does the same for
     * thumbImage, so both fields are expected to hold relative paths.
     */
    public String getPreviewVideoUrl(){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("http://203.0.113.10:3002/");
        stringBuilder.append(previewVideo);
        return stringBuilder.toString();
    }
    public String getThumbImageUrl(){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("http://203.0.113.10:3002/");
        stringBuilder.append(thumbImage);
        return stringBuilder.toString();
    }

}
