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
        // Forwards to the activity's field f.
        activity.f.a();
    }
}
