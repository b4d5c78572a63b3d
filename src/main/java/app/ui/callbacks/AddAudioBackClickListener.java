/*
 * Click listener that hands the tap to the add-audio activity's onBackPressed, so the button acts
 * like the system back key.
 */
package app.ui.callbacks;

import android.view.View;

import com.pelvetro.telvevia.activity.AddAudioActivity;

public class AddAudioBackClickListener implements View.OnClickListener {
    public final AddAudioActivity activity;

    public AddAudioBackClickListener(AddAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
