/*
 * A click goes through the activity's back-pressed dispatcher, so registered back callbacks run
 * just as for a system back press.
 */
package app.ui.callbacks;

import android.view.View;

import com.pelvetro.telvevia.activity.SearchVideoActivity;

public class VideoSearchClearListener implements View.OnClickListener {

    public final SearchVideoActivity activity;

    public VideoSearchClearListener(SearchVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
