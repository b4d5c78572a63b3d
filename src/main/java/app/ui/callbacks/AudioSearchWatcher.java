/*
 * Passes the search field's text to the activity's filter after every edit; the two earlier text
 * callbacks are left empty.
 */
package app.ui.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelvetro.telvevia.activity.SearchAudioActivity;

/**
 * Filters the audio list as the search text changes.
 */
public class AudioSearchWatcher implements TextWatcher {

    public final SearchAudioActivity activity;

    public AudioSearchWatcher(SearchAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs once per edit with the whole current text, so clearing the field passes an empty
        // string to filter.
        activity.filter(s.toString());
    }
}
