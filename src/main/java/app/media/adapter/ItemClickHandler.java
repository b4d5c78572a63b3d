/*
 * Opens the video for one search result when its row is clicked, handing the bound Template to the
 * adapter's listener.
 */
package app.media.adapter;

import android.view.View;

import app.model.Template;
import app.util.SafeClickListener;

public class ItemClickHandler extends SafeClickListener {
    public final SearchVideoAdapter adapter;
    public final Template item;

    public ItemClickHandler(SearchVideoAdapter adapter, Template template) {
        this.adapter = adapter;
        item = template;
    }

    @Override
    public void onSafeClick(View v) {
        // Any exception from the listener is caught and printed, so a failing open does not escape
        // the click.
        try {
            adapter.listener.openVideo(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDoubleClick(View v) {

    }
}
