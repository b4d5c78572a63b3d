package app.ui.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelvetro.telvevia.activity.SearchVideoActivity;

/**
 * Callback implementation for listening to text input changes
 * inside the search edit field. Retains the updated text for search operations.
 */
public class SearchTextWatcher implements TextWatcher {

    public final SearchVideoActivity activity;

    public SearchTextWatcher(SearchVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Kept on every change so the search listeners can test its length without reading the
        // field.
        activity.searchText = s + "";
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
