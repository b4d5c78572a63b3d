/*
 * Shows the images the user has picked, each as a thumbnail with a remove button. Tapping remove
 * sends the row's current adapter position to the ImageSelectListener's deselectImage. This
 * adapter never changes images itself, so the list and the redraw after a removal depend on the
 * listener.
 */
package app.media.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.ImageSelectListener;
import app.model2.ImageItem;

import com.bumptech.glide.Glide;
import com.pelvetro.telvevia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The strip of picked images; the remove button of a row deselects that image.
 */
public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedViewHolder> {

    public List<ImageItem> images = new ArrayList<>();
    public Context context;
    public ImageSelectListener listener;
    public LayoutInflater inflater;

    public SelectedImageAdapter(Context context, List<ImageItem> images, ImageSelectListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_selected_image, parent, false);
        return new SelectedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SelectedViewHolder holder, int position) {
        try {
            ImageItem image = images.get(position);
            if (image != null && image.picturePath != null && !"".equals(image.picturePath)) {
                // Glide loads the file asynchronously and centre-crops it to the thumbnail, with
                // the placeholder shown until it arrives.
                Glide.with(context)
                        .load(new File(image.picturePath))
                        .placeholder(R.drawable.gallery_image_bg)
                        .centerCrop()
                        .into(holder.image);
            }

            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The position is read at click time rather than bind time, so after an
                        // earlier row is removed the tap still reports this row's current index.
                        // It is RecyclerView.NO_POSITION (-1) while the row is being removed or
                        // before layout.
                        listener.deselectImage(holder.getAdapterPosition());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Resources.NotFoundException notFoundException) {
            notFoundException.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class SelectedViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView removeButton;

        public SelectedViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgSelected);
            removeButton = itemView.findViewById(R.id.imgRemove);
        }
    }
}
