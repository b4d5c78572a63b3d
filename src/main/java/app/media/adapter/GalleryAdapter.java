/*
 * Shows image folders and native ad slots in one RecyclerView list, with a null list entry marking
 * an ad slot. getItemViewType maps a null entry to type 1 and a folder to type 2.
 * onCreateViewHolder inflates the ad layout or the folder layout to match the type.
 * onBindViewHolder either asks AdLoader to fill the slot or binds the folder's label, image count
 * and cover, which is loaded from a local file with Glide. The list is used as given, so the
 * caller decides where ads appear.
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

import ads.AdLoader;
import app.callback.FolderSelectionListener;
import app.model2.FolderItem;
import app.util.SafeClickListener;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAdLayout;
import com.pelvetro.telvevia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The image folders: cover, name and image count of each; a tap opens the folder. Null entries in
 * the list are native ad slots.
 */
public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<FolderItem> folders = new ArrayList<>();
    public Context context;
    public FolderSelectionListener listener;
    public LayoutInflater inflater;

    /**
     * The caller's list is stored itself, so nulls the caller puts in it become ad rows.
     */
    public GalleryAdapter(Context context, List<FolderItem> folders, FolderSelectionListener listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 gets the ad layout, and every other type gets a folder row.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.layout_ad, parent, false);
            return new AdViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_gallery_folder, parent, false);
            return new FolderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            // The type is worked out again from the list, so the cast matches the holder created
            // for this position.
            if (getItemViewType(position) == 1) {
                AdViewHolder adHolder = (AdViewHolder) viewHolder;
                // A new AdLoader and a new ad request are made on every bind of an ad row. When
                // ads are off, AdLoader hides adLayout instead.
                new AdLoader().showNativeAd(context, adHolder.adLayout, adHolder.nativeAdContainer, adHolder.adText);
            } else {
                FolderViewHolder holder = (FolderViewHolder) viewHolder;
                final FolderItem folder = folders.get(position);

                // GalleryActivity keeps the folder path in name and the bucket's display name in
                // path; coverPath is an image of the folder.
                if (folder.path != null && !"".equals(folder.path)) {
                    holder.folderName.setText(folder.path);
                }
                // String.valueOf is used so setText treats the count as text, not as a resource
                // id. For example, 12 shows "12".
                holder.imageCount.setText(String.valueOf(folder.count));

                // centerCrop fills the view and crops the overflow, and the placeholder shows
                // until the file is decoded.
                if (folder.coverPath != null && !"".equals(folder.coverPath)) {
                    Glide.with(context)
                            .load(new File(folder.coverPath))
                            .placeholder(R.drawable.gallery_image_bg)
                            .centerCrop()
                            .into(holder.cover);
                }

                holder.itemLayout.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        try {
                            // Passes name first and path second, the reverse of the field shown as
                            // the row's label.
                            listener.openFolder(folder.name, folder.path);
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

    // null entries in the list are ad slots
    @Override
    public int getItemViewType(int position) {
        // Any null entry counts as an ad slot, and every other entry counts as a folder.
        if (folders.get(position) == null) {
            return 1;
        }
        return 2;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * Views of a folder row. relItemFolder, not the whole item view, takes the click.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView folderName;
        public TextView imageCount;
        public RelativeLayout itemLayout;

        public FolderViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.imgFolder);
            folderName = itemView.findViewById(R.id.txtFolderName);
            imageCount = itemView.findViewById(R.id.txtImageCount);
            itemLayout = itemView.findViewById(R.id.relItemFolder);
        }
    }

    /**
     * Views of an ad slot: adLayout is the part hidden when there is no ad, nativeAdContainer
     * receives the ad, and adText is passed to the loader as its placeholder.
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
