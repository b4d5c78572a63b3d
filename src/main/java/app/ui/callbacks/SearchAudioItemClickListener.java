/*
 * Hands the tapped audio back to the activity that started the search screen. The result intent
 * carries the row position under "position" and the file path under "path", is set with RESULT_OK,
 * and then the search activity finishes.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelvetro.telvevia.activity.SearchAudioActivity;

import app.model2.AudioItem;
import app.util.SafeClickListener;

/**
 * Returns the chosen audio's position and path to the caller.
 */
public class SearchAudioItemClickListener extends SafeClickListener {

    public final SearchAudioActivity.AudioAdapter adapter;
    /**
     * Fixed when the listener is built, so it indexes the adapter's list as it was at bind time.
     */
    public final int position;
    public final AudioItem item;


    public SearchAudioItemClickListener(SearchAudioActivity.AudioAdapter adapter, int position, AudioItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }



    @Override
    public void onDoubleClick(View v) {

    }

    @Override
    public void onSafeClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("path", item.filePath);
        adapter.activity.setResult(Activity.RESULT_OK, intent);
        adapter.activity.finish();
    }
}
