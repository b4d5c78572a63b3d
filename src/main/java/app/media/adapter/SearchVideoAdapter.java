/*
 * Lists templates found by a search, each row showing a title and a rounded-corner thumbnail
 * fetched with Picasso. All rows share one layout and one holder type. Thumbnail completion goes
 * to a ThumbnailLoadCallback built from the adapter and the holder. Row taps go to an
 * ItemClickHandler built from the adapter and that row's template.
 */
package app.media.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.OnItemSelectedListener;
import app.model.Template;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import jp.wasabeef.picasso.transformations.MaskTransformation;

import com.pelvetro.telvevia.R;

import java.util.ArrayList;
import java.util.List;

public class SearchVideoAdapter extends RecyclerView.Adapter {

    public List<Template> videos = new ArrayList<>();
    public Context context;
    public OnItemSelectedListener listener;
    public LayoutInflater inflater;

    public SearchVideoAdapter(Context context, List<Template> videos, OnItemSelectedListener listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates VideoAdapterViewHolder.
        final VideoAdapterViewHolder holder = (VideoAdapterViewHolder) viewHolder;
        try {
            // With an empty list getItemCount returns 0 and no bind happens, so this check only
            // guards the get below.
            if (videos.size() > 0) {
                Template template = videos.get(position);

                if (template != null) {
                    if (template.title != null && !"".equals(template.title)) {
                        holder.title.setText(template.title);
                    } else {
                        // The title is cleared because holders are recycled; without this, a row
                        // with no title would keep the text of an earlier row.
                        holder.title.setText("");
                    }

                    if (template.thumbImage != null && !"".equals(template.thumbImage)) {
                        // The progress bar is shown before the request starts, and the callback
                        // passed to into() is the only code that receives completion.
                        holder.progress.setVisibility(View.VISIBLE);

                        RequestCreator request = Picasso.get().load(template.getThumbImageUrl());
                        // MaskTransformation cuts the bitmap to the shape of the rounded-corner
                        // drawable. noFade makes the image appear at once instead of fading in
                        // over the placeholder.
                        request.transform(new MaskTransformation(context, R.drawable.image_rounded_corner));
                        request.placeholder(context.getResources().getDrawable(R.drawable.category_bg));
                        request.noFade();
                        request.into(holder.thumbnail, new ThumbnailLoadCallback(SearchVideoAdapter.this, holder));
                    }

                    // A new handler is attached on each bind, so a recycled row carries the
                    // template it currently shows.
                    holder.itemLayout.setOnClickListener(new ItemClickHandler(this, template));
                }
            }
        } catch (Resources.NotFoundException notFoundException) {
            notFoundException.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_gallery_vid_img, parent, false);
        return new VideoAdapterViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }


    public class VideoAdapterViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public RelativeLayout itemLayout;
        public ProgressBar progress;

        public VideoAdapterViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imgVideo);
            title = itemView.findViewById(R.id.txtTitle);
            itemLayout = itemView.findViewById(R.id.relItemVid);
            progress = itemView.findViewById(R.id.progressBar);
        }
    }
}
