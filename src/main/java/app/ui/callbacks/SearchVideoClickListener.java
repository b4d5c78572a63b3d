package app.ui.callbacks;

import android.view.View;

import com.pelvetro.telvevia.activity.SearchVideoActivity;

import app.util.SafeClickListener;

/**
 * Callback implementation for the search button click event.
 * Triggers new video loading when the field holds text and no search is running.
 */
public class SearchVideoClickListener extends SafeClickListener {

    public final SearchVideoActivity activity;

    public SearchVideoClickListener(SearchVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSafeClick(View v) {
        // Same guard as the IME search action, so both entry points behave alike.
        if (!activity.searchEdit.getText().toString().trim().equals("") && activity.searchText.length() > 0) {
            if (!activity.isLoading) {
                SearchVideoActivity.loadVideos(activity);
            }
        }
    }

    @Override
    public void onDoubleClick(View view) {
    }
}
