package ads;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore once per page as the list nears its end, using growth of the item count to
 * detect that a load finished.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public int visibleThreshold = 1;
    public int currentPage = 0;
    public int previousTotalItemCount = 0;
    public boolean loading = true;
    public int startingPageIndex = 0;
    public RecyclerView.LayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Without an attached adapter the count is taken as zero.
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItem = 0;
        if (this.layoutManager instanceof LinearLayoutManager) {
            lastVisibleItem = ((LinearLayoutManager) this.layoutManager).findLastVisibleItemPosition();
        }
        // A shrinking count means the data was reset, so paging restarts from startingPageIndex.
        if (totalItemCount < this.previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            // An emptied list waits for its first page to arrive before asking for more.
            if (totalItemCount == 0) {
                this.loading = true;
            } else {
                this.loading = false;
            }
        }

        // If the item count grew, the previous load has finished.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // Not loading and close enough to the end of the list: request the next page.
        if (!loading && (lastVisibleItem + visibleThreshold) >= totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            // Set after the callback so further scrolls wait until the item count grows.
            loading = true;
        }
    }


    /**
     * Defines the process for actually loading more data based on page
     *
     * @param page            the page to load
     * @param totalItemsCount the current number of items in the adapter
     */
    public abstract void onLoadMore(int page, int totalItemsCount);
}
