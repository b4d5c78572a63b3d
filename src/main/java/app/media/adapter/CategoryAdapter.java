/*
 * Binds a list of Category items to rows of the category strip. Each row shows the category name
 * and loads a thumbnail through Picasso with a rounded mask and a placeholder. A tap reports the
 * category's id and name to the CategoryCallback. The constructor stores the caller's list itself,
 * so the item count and binding follow whatever that list holds. Exceptions during binding or in
 * the callback are caught and printed instead of reaching the RecyclerView.
 */
package app.media.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.CategoryCallback;
import app.model.Category;
import app.util.SafeClickListener;

import com.pelvetro.telvevia.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.MaskTransformation;

/**
 * The category strip: name and thumbnail of each category; a tap hands its id and name to the
 * listener.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    public List<Category> categories = new ArrayList<>();
    public Context context;
    public CategoryCallback listener;
    public LayoutInflater inflater;

    public CategoryAdapter(Context context, List<Category> categories, CategoryCallback listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
        // The inflater is created once from the adapter's context and reused for every row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        try {
            final Category category = categories.get(position);
            if (category != null) {
                // A null or empty name leaves the text view as it is.
                if (category.name != null && !"".equals(category.name)) {
                    holder.name.setText(category.name);
                }

                // Categories built on the device carry no thumb; only server ones are loaded.
                if (category.thumb != null && !"".equals(category.thumb)) {
                    // The image address comes from getThumbUrl. The mask drawable gives the image
                    // rounded corners, the placeholder shows while it loads, and noFade skips the
                    // fade-in.
                    RequestCreator request = Picasso.get().load(category.getThumbUrl());
                    request.transform(new MaskTransformation(context, R.drawable.image_rounded_corner));
                    request.placeholder(context.getResources().getDrawable(R.drawable.category_bg));
                    request.noFade();
                    request.into(holder.image);
                }

                // The handler uses the category captured at bind time, so a tap reports the item
                // this row was last bound to.
                holder.itemView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        try {
                            // The id and name are passed as stored, even when the name was empty
                            // and not shown.
                            listener.onResult(category.id, category.name);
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
        return categories.size();
    }

    /**
     * Holds the thumbnail and name views, looked up once for each inflated row.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgCategory);
            name = itemView.findViewById(R.id.txtCatName);
        }
    }
}
