// Stand-in for the Audience Network SDK's NativeAd: every load answers "no fill", so it never holds ad texts.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private final Context context;
    private final String placementId;
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        NoFill.answer(this, listener);
    }

    /** The loaded ad's advertiser; null, as here no ad is ever loaded. */
    public String getAdvertiserName() {
        return null;
    }

    /** The loaded ad's text; null, as here no ad is ever loaded. */
    public String getAdBodyText() {
        return null;
    }
}
