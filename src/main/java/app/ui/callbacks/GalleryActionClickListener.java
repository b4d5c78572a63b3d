/*
 * Click listener that routes the gallery's action button through the activity's
 * OnBackPressedDispatcher, so registered back callbacks run as for system back.
 */
package app.ui.callbacks;

import android.view.View;

import com.pelvetro.telvevia.activity.GalleryActivity;

public class GalleryActionClickListener implements View.OnClickListener {

    public final GalleryActivity activity;

    public GalleryActionClickListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Forwards to the activity's back handling.
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
