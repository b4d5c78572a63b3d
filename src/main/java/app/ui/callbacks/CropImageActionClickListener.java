/*
 * Click listener that routes the crop screen's action button through the activity's
 * OnBackPressedDispatcher, so registered back callbacks run as for system back.
 */
package app.ui.callbacks;

import android.view.View;

import com.pelvetro.telvevia.activity.CropImageActivity;

public class CropImageActionClickListener implements View.OnClickListener {
    public final CropImageActivity activity;

    public CropImageActionClickListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Forwards to the activity's back handling.
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
