/*
 * Unregisters itself from itemVideoLayout's tree observer on the first global layout callback, so
 * it runs once and does nothing else.
 */
package app.ui.callbacks;

import android.view.ViewTreeObserver;

import com.pelvetro.telvevia.activity.VideoActivity;

public class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final VideoActivity activity;

    public LayoutReadyListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.itemVideoLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
