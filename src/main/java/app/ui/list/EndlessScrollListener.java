/*
 * Scroll listener for RecyclerView that calls onLoadMore once the last visible row comes within
 * visibleThreshold rows of the end. It compares the adapter's item count with the count it saw
 * last time, and uses the loading flag so that only one request is made for each growth of the
 * data. A shrinking count resets its page state. Subclasses supply onLoadMore and must make the
 * list grow; otherwise no further call is made.
 */
package app.ui.list;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    // The minimum amount of items to have below your current scroll position before loading more.
    public int visibleThreshold = 5;
    // The current offset index of data you have loaded
    public int currentPage = 0;
    // The total number of items in the dataset after the last load
    public int previousTotalItemCount = 0;
    // True if we are still waiting for the last set of data to load.
    public boolean loading = true;
    // The starting page index
    public int startingPageIndex = 0;


    /**
     * Only a LinearLayoutManager can be passed to the constructor, so the linear branch below is
     * the one taken for instances built here.
     */
    public RecyclerView.LayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager){
        this.layoutManager = layoutManager;
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int lastVisibleItemPosition = 0;

        // Read on every scroll event, so both the reset check and the growth check see the current
        // adapter size.
        int totalItemCount = layoutManager.getItemCount();



        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            // get maximum element within the list
            lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // If the total item count shrank, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotalItemCount) {
            // For example, when a category reload empties the list to 0, this resets the page and
            // sets loading to true, so the next non-empty count counts as a finished load.
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            // loading starts as true, so the first time data arrives it only records the count and
            // does not trigger a load. For example, 0 becomes 20 here.
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            currentPage++;
            onLoadMore();
            loading = true;
        }
    }

    // Called when the end of the list is near and more data should be loaded
    public abstract void onLoadMore();

    /**
     * Returns the largest of the per-span last positions, for example 9 for [7, 9, 8]. An empty
     * array returns 0.
     */
    private int getLastVisibleItem(int[] lastVisibleItemPositions) {
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            }
            else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }

}
