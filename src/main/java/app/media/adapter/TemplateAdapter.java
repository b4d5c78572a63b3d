/*
 * Shows the template grid, where null list entries stand for native ad slots and every other entry
 * is a Template with a title and a thumbnail. getItemViewType gives type 1 for ad slots and 2 for
 * templates, and onCreateViewHolder and onBindViewHolder branch on the same value. Ad slots are
 * filled by AdLoader.showNativeAd using the three views of the ad layout. Template rows load a
 * rounded thumbnail with Picasso, hide the progress bar once it arrives, and open the template
 * through the OnItemSelectedListener on a tap.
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

import ads.AdLoader;
import app.callback.OnItemSelectedListener;
import app.model.Template;
import app.util.SafeClickListener;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import jp.wasabeef.picasso.transformations.MaskTransformation;

import com.facebook.ads.NativeAdLayout;
import com.pelvetro.telvevia.R;

import java.util.ArrayList;
import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Template> videos = new ArrayList<>();
    public Context context;
    public OnItemSelectedListener listener;
    public LayoutInflater inflater;

    public TemplateAdapter(Context context, List<Template> videos, OnItemSelectedListener listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 rows use the native ad layout; every other type gets the gallery item layout.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.layout_ad, parent, false);
            return new AdViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_gallery_vid_img, parent, false);
            return new GalleryVideoViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        try {
            if (getItemViewType(position) == 1) {
                // A new AdLoader request runs on every bind of an ad slot, so an ad row scrolled
                // back into view is loaded again.
                new AdLoader().showNativeAd(context, ((AdViewHolder) viewHolder).adLayout, ((AdViewHolder) viewHolder).nativeAdContainer, ((AdViewHolder) viewHolder).adText);
            } else {
                // A bind only happens for a position below getItemCount, so this check can only
                // fail on an empty list that is never bound.
                if (videos.size() > 0) {
                    final GalleryVideoViewHolder holder = (GalleryVideoViewHolder) viewHolder;
                    final Template template = videos.get(position);

                    if (template != null) {

                        if (template.title != null && !"".equals(template.title)) {
                            holder.title.setText(template.title);
                        } else {
                            holder.title.setText("");
                        }

                        if (template.thumbImage != null && !"".equals(template.thumbImage)) {
                            // The bar is made visible before the request so that it covers the
                            // time until the Picasso callback runs.
                            holder.progress.setVisibility(View.VISIBLE);
                            RequestCreator request = Picasso.get().load(template.getThumbImageUrl());
                            request.transform(new MaskTransformation(context, R.drawable.image_rounded_corner));
                            request.placeholder(context.getResources().getDrawable(R.drawable.category_bg));
                            // The placeholder shows until the bitmap arrives. noFade then draws it
                            // at once, already clipped to the rounded-corner drawable by the mask
                            // transformation.
                            request.noFade();
                            // hide the progress bar once the thumbnail has loaded
                            request.into(holder.thumbnail, new Callback() {
                                @Override
                                public void onSuccess() {
                                    holder.progress.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });
                        }

                        // SafeClickListener routes a tap that comes within MIN_INTERVAL_MS (1000
                        // ms) of the last accepted tap to onDoubleClick, which is empty here, so a
                        // double tap opens the template once. A new listener is made on each bind,
                        // so its timer starts fresh for every rebound row.
                        holder.itemLayout.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View view) {
                                try {
                                    // template is the one captured at bind time, which is the item
                                    // the recycled row currently shows.
                                    listener.openVideo(template);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onDoubleClick(View view) {

                            }
                        });
                    }
                }
            }
        } catch (Resources.NotFoundException notFoundException) {
            notFoundException.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // null entries in the list are ad slots
    @Override
    public int getItemViewType(int position) {
        // RecyclerView only asks for positions below getItemCount, so get stays in range.
        if (videos.get(position) == null) {
            return 1;
        }
        return 2;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class GalleryVideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public RelativeLayout itemLayout;
        public ProgressBar progress;

        public GalleryVideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imgVideo);
            title = itemView.findViewById(R.id.txtTitle);
            itemLayout = itemView.findViewById(R.id.relItemVid);
            progress = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * The three views go straight to showNativeAd, so layout_ad must define relAdView,
     * native_ad_container and txtAd, or these fields are null.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adLayout;
        public NativeAdLayout nativeAdContainer;
        public TextView adText;

        public AdViewHolder(View itemView) {
            super(itemView);
            adLayout = itemView.findViewById(R.id.relAdView);
            nativeAdContainer = itemView.findViewById(R.id.native_ad_container);
            adText = itemView.findViewById(R.id.txtAd);
        }
    }
}
