package app.ui.callbacks;

import android.view.View;

import com.pelvetro.telvevia.MyApplication;
import com.pelvetro.telvevia.activity.AddAudioActivity;

import app.util.SafeClickListener;

/**
 * Callback implementation for the audio add button click event.
 * Applies the selection and stores the selected audio in the application.
 */
public class AddAudioClickListener extends SafeClickListener {

    public final AddAudioActivity activity;

    public AddAudioClickListener(AddAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSafeClick(View v) {
        try {
            AddAudioActivity.applySelectedAudio(activity);
            // Stored only when applying the selection succeeded, since an exception skips this
            // line.
            MyApplication.instance.selectedAudio = activity.selectedAudio;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDoubleClick(View view) {
    }
}
