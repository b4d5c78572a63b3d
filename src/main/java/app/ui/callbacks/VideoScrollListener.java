/*
 * An endless-scroll callback that asks the main activity for more videos of its first category
 * once the grid nears its end. Any exception is only logged.
 */
package app.ui.callbacks;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelvetro.telvevia.activity.MainActivity;

import ads.EndlessScrollListener;

/**
 * Loads the next page of videos when the list is scrolled near its end.
 */
public class VideoScrollListener extends EndlessScrollListener {

    public final MainActivity activity;

    public VideoScrollListener(MainActivity activity, LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.activity = activity;
    }

    @Override
    public void onLoadMore(int page, int totalItemCount) {
        try {
            // Switches the activity's layoutManager to the grid one; GridLayoutManager extends
            // LinearLayoutManager, so the cast below holds.
            activity.layoutManager = activity.gridLayoutManager;
            int visiblePosition = ((LinearLayoutManager) activity.layoutManager).findLastVisibleItemPosition();
            // Loads only when hasNextPage is false, videos and categories are nonempty, and the
            // last visible position plus startPage reaches the total. With last visible 17,
            // startPage 3 and 20 items, 20 >= 20 fetches more.
            if (!activity.hasNextPage && visiblePosition + activity.startPage >= totalItemCount && activity.videos.size() > 0 && activity.categories != null && activity.categories.size() > 0) {
                activity.bottomProgressBar.setVisibility(View.VISIBLE);
                activity.loadVideos(String.valueOf(activity.categories.get(0).id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
