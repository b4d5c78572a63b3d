/*
 * Gives each grid position one column, except positions whose adapter view type is 1, which span
 * activity.columnCount columns; with 3 columns such an item fills a whole row.
 */
package app.ui.callbacks;

import androidx.recyclerview.widget.GridLayoutManager;

import com.pelvetro.telvevia.activity.ImageDisplayActivity;

/**
 * Lets rows of view type 1 span the whole grid width.
 */
public class ImageSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final ImageDisplayActivity activity;


    public ImageSpanSizeLookup(ImageDisplayActivity activity) {
        this.activity = activity;
    }



    @Override
    public int getSpanSize(int position) {
        int viewType = activity.imageAdapter.getItemViewType(position);
        if (viewType == 1) {
            return activity.columnCount;
        }
        return 1;
    }
}
