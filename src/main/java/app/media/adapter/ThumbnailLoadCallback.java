package app.media.adapter;

import android.view.View;

public class ThumbnailLoadCallback implements com.squareup.picasso.Callback {
    public final VideoAdapter2.VideoAdapterViewHolder holder;

    public ThumbnailLoadCallback(VideoAdapter2 VideoAdapter2, VideoAdapter2.VideoAdapterViewHolder VideoAdapterViewHolder) {
        holder = VideoAdapterViewHolder;
    }

    @Override
    public void onSuccess() {
        holder.progress.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception excptn) {
    }
}
