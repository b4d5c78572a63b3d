package app.ui.callbacks;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelvetro.telvevia.activity.CategoryVideosActivity;

import ads.EndlessScrollListener;

/**
 * Custom endless scroll listener for the list of videos in the category activity.
 * Triggers loading the next page of data when the user approaches the bottom of the list.
 */
public class CategoryVideosScrollListener extends EndlessScrollListener {

    public final CategoryVideosActivity activity;

    public CategoryVideosScrollListener(CategoryVideosActivity activity, LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.activity = activity;
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        // The grid layout manager is kept in layoutManager before the visible position is read.
        activity.layoutManager = activity.gridLayoutManager;

        int pastVisibleItems = ((LinearLayoutManager) activity.layoutManager).findLastVisibleItemPosition();

        // Loading starts only when canLoadMore is false, together with the position and data
        // checks.
        if (!activity.canLoadMore) {
            // Adds startPage to the visible position and compares the sum with the total item
            // count.
            if (pastVisibleItems + activity.startPage >= totalItemsCount) {
                // Needs data already shown and a non-empty category id.
                if (activity.videos.size() > 0 && !"".equals(activity.categoryId)) {
                    activity.bottomProgressBar.setVisibility(View.VISIBLE);
                    activity.loadVideos(activity.categoryId);
                }
            }
        }
    }
}
