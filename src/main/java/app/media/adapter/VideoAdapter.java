/*
 * Lists saved videos by their file paths, showing each file name and a frame that Glide loads from
 * the video file. A tap passes the path and the row's current adapter position, as a string, to
 * the VideoSelectionListener. Rows whose item or path is null or empty get no title, image or
 * click handler.
 */
package app.media.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.VideoSelectionListener;
import app.model2.VideoItem;
import app.util.SafeClickListener;

import com.bumptech.glide.Glide;
import com.pelvetro.telvevia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved videos: a frame and the file name of each; a tap hands its path and position to the
 * listener.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    public List<VideoItem> videos = new ArrayList<>();
    public Context context;
    public VideoSelectionListener listener;
    public LayoutInflater inflater;

    public VideoAdapter(Context context, List<VideoItem> videos, VideoSelectionListener listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_my_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        try {
            final VideoItem video = videos.get(position);
            // Both the display and the click handler depend on a non-empty path.
            if (video != null && video.path != null && !"".equals(video.path)) {
                File file = new File(video.path);
                // Only the last path segment is shown; for example, a path ending in
                // /Movies/clip.mp4 shows clip.mp4.
                holder.title.setText(file.getName());
                // Given a video file, Glide decodes a frame from it and shows that as the still
                // image.
                Glide.with(context)
                        .load(file)
                        .placeholder(R.drawable.gallery_image_bg)
                        .centerCrop()
                        .into(holder.thumbnail);

                // SafeClickListener ignores a second tap that comes within 1000 ms of the last
                // accepted one.
                holder.itemLayout.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        try {
                            // The position is read at tap time and sent as text, for example "4".
                            // It is "-1" (NO_POSITION) if the row is no longer laid out.
                            listener.onVideoSelected(video.path, String.valueOf(holder.getAdapterPosition()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Resources.NotFoundException notFoundException) {
            notFoundException.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public RelativeLayout itemLayout;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imgVideo);
            title = itemView.findViewById(R.id.txtTitle);
            itemLayout = itemView.findViewById(R.id.relItemVid);
        }
    }
}
