// Stand-in plumbing for the Audience Network SDK (not library API): the stand-in network never has an ad, so every load answers "no fill".
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {

    private NoFill() {
    }

    /** Tells the listener, on the main thread as the SDK does, that no ad came for the load. */
    static void answer(final Ad ad, final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(ad, AdError.NO_FILL));
    }
}
