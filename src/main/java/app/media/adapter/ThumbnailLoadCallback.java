/*
 * Hides a row's progress indicator once Picasso has loaded its thumbnail. On a load error the
 * indicator is left as it is.
 */
package app.media.adapter;

import android.view.View;

public class ThumbnailLoadCallback implements com.squareup.picasso.Callback {
    /**
     * This holder's progress view is the one hidden on success.
     */
    public final SearchVideoAdapter.VideoAdapterViewHolder holder;

    public ThumbnailLoadCallback(SearchVideoAdapter adapter, SearchVideoAdapter.VideoAdapterViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        holder.progress.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception e) {
    }
}
