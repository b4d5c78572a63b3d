/*
 * Shows a folder's images in a grid, with null list entries drawn as banner ad rows.
 * getItemViewType marks each position as an ad (1) or an image (2). onCreateViewHolder inflates
 * the matching layout and onBindViewHolder fills it in. Tapping an image row passes its position
 * to the ImageSelectListener to open the cropper, unless the pick limit is reached and that image
 * is not already picked. The images list is the caller's own list, and getSelectedCount reads its
 * selected flags on each tap.
 */
package app.media.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import ads.AdLoader;
import app.callback.ImageSelectListener;
import app.model2.ImageItem;
import app.util.SafeClickListener;

import com.bumptech.glide.Glide;
import com.pelvetro.telvevia.R;
import com.pelvetro.telvevia.activity.ImageDisplayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The images of one folder; a tap on an image not yet picked opens the cropper while fewer than
 * maxSelect are picked. Null entries in the list are banner ad rows (view type 1).
 */
public class ImageDisplayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ImageDisplayActivity activity;
    public Context context;
    public List<ImageItem> images = new ArrayList<>();
    public ImageSelectListener listener;
    public LayoutInflater inflater;
    /**
     * 0 means no limit.
     */
    public int maxSelect = 0;
    public SelectionCallback selectionCallback;

    public interface SelectionCallback {
    }

    public ImageDisplayAdapter(ImageDisplayActivity activity, Context context, List<ImageItem> images, ImageSelectListener listener) {
        this.activity = activity;
        this.context = context;
        this.images = images;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 comes from getItemViewType for null entries; every other type gets the image
        // layout.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_banner_ad, parent, false);
            return new AdViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_image_display, parent, false);
            return new ImageViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        try {
            // Ad rows ask AdLoader for a new banner on every bind, including when a recycled
            // holder is bound again.
            if (getItemViewType(position) == 1) {
                new AdLoader().showBanner(context, ((AdViewHolder) viewHolder).adLayout);
            } else {
                ImageViewHolder holder = (ImageViewHolder) viewHolder;
                final ImageItem image = images.get(position);

                if (image.picturePath != null && !"".equals(image.picturePath)) {
                    // Glide decodes the local file off the main thread, shows the placeholder
                    // until it is ready and centre-crops it to the cell.
                    Glide.with(context)
                            .load(new File(image.picturePath))
                            .placeholder(R.drawable.gallery_image_bg)
                            .centerCrop()
                            .into(holder.image);
                }

                // selected is a Boolean that may be null, and null counts as not picked. The value
                // is captured at bind time and used later by the click handler.
                final boolean picked = image.selected != null && image.selected;
                holder.selectedMark.setVisibility(picked ? View.VISIBLE : View.GONE);

                holder.itemLayout.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        try {
                            // The limit only blocks adding. With maxSelect 3 and three images
                            // picked, tapping a fourth unpicked image shows the toast, while
                            // tapping one of the three picked images still reaches openCropper. A
                            // maxSelect of 0 skips the check entirely.
                            if (!picked && maxSelect > 0 && getSelectedCount() >= maxSelect) {
                                Toast.makeText(context, "You can select only " + maxSelect + " images.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The position passed here is the one captured when the row was bound.
                            listener.openCropper(position);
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

    /**
     * Counts entries whose selected flag is true and skips null ad entries. For example, [picked,
     * null, unpicked, picked] gives 2. It walks the whole list on every call.
     */
    public int getSelectedCount() {
        int count = 0;
        for (ImageItem image : images) {
            if (image != null && image.selected != null && image.selected) {
                count++;
            }
        }
        return count;
    }

    // null entries in the list are ad rows
    @Override
    public int getItemViewType(int position) {
        // The list must hold nulls exactly where ad rows should appear.
        if (images.get(position) == null) {
            return 1;
        }
        return 2;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView selectedMark;
        public RelativeLayout itemLayout;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgPhoto);
            selectedMark = itemView.findViewById(R.id.imgSelectedMark);
            itemLayout = itemView.findViewById(R.id.relItemImage);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adLayout;

        public AdViewHolder(View itemView) {
            super(itemView);
            adLayout = itemView.findViewById(R.id.relAdView);
        }
    }
}
