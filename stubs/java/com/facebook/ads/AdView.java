// Stand-in for the Audience Network SDK's AdView: a banner slot; the stand-in network has no ads, so it stays empty.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** No fill: the banner stays empty, and its listener (if one is set) hears onError. */
    @Override
    public void loadAd() {
        NoFill.answer(this, listener);
    }
}
