/*
 * A click goes through the activity's back-pressed dispatcher, so registered back callbacks run
 * just as for a system back press, instead of finishing directly.
 */
package app.ui.callbacks;

import android.view.View;

import com.pelvetro.telvevia.activity.SearchAudioActivity;

public class AudioSearchClearListener implements View.OnClickListener {

    public final SearchAudioActivity activity;

    public AudioSearchClearListener(SearchAudioActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
