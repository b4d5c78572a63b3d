package app.media.adapter;

import android.view.View;

public class ThumbnailLoadCallback implements c.i.a.e_2 {
    public final VideoAdapter2.VideoAdapterViewHolder holder;

    public ThumbnailLoadCallback(VideoAdapter2 VideoAdapter2, VideoAdapter2.VideoAdapterViewHolder VideoAdapterViewHolder) {
        holder = VideoAdapterViewHolder;
    }

    @Override
    public void a() {
        holder.progress.setVisibility(View.GONE);
    }

    @Override
    public void a(Exception excptn) {
    }
}
