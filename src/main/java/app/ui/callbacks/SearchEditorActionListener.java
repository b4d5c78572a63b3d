package app.ui.callbacks;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelvetro.telvevia.activity.SearchVideoActivity;

/**
 * Callback implementation for the search IME action on the search field.
 * Triggers a video search when the field holds text and no search is running.
 */
public class SearchEditorActionListener implements TextView.OnEditorActionListener {

    public final SearchVideoActivity activity;

    public SearchEditorActionListener(SearchVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Both the live field text and the text kept by the watcher must be non-blank before
            // searching.
            if (!activity.searchEdit.getText().toString().trim().equals("") && activity.searchText.length() > 0) {
                // Skipped while loading, so a second request cannot start before the first
                // returns.
                if (!activity.isLoading) {
                    SearchVideoActivity.loadVideos(activity);
                }
            }
        }
        // Returning false lets the IME carry out its own default handling as well.
        return false;
    }
}
