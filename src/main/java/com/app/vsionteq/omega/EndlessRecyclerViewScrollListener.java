package com.app.vsionteq.omega;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore when the last visible item comes within visibleThreshold items of the end of
 * the list, then waits until the item count grows before it can fire again.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    
    /**
     * This counts items, not rows. The grid constructors multiply it by the span count, so 3 spans
     * give 300.
     */
    private int visibleThreshold = 100;
    
    private int currentPage = 0;
    
    private int previousTotalItemCount = 0;
    
    /**
     * Starts true so that the first time items appear, the count is only recorded as the baseline
     * and no page is requested.
     */
    private boolean loading = true;
    
    private int startingPageIndex = 0;
    
    RecyclerView.LayoutManager mLayoutManager;
    
    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }
    
    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }
    
    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }
    
    /**
     * Returns the highest position across all spans. An empty array returns 0.
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }
    
    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        
        int lastVisibleItemPosition = 0;
        int totalItemCount = mLayoutManager.getItemCount();
        
        // GridLayoutManager extends LinearLayoutManager, so the grid check has to come before the
        // linear one.
        if ( mLayoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null);
            
            lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
        } else if(mLayoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager)mLayoutManager).findLastVisibleItemPosition();
        } else if (mLayoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager)mLayoutManager).findLastVisibleItemPosition();
        }
        
        // A smaller count means the data was replaced or cleared. Paging restarts from
        // startingPageIndex. At zero, loading stays true so the next non-empty count becomes the
        // new baseline.
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) { this.loading = true; }
        }
        
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        
        // With 10 items, position 5 visible and a threshold of 100, 105 > 10, so the next page is
        // requested.
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            // Blocks further requests until onScrolled sees the item count increase.
            loading = true;
        }
    }
    
    /**
     * Call this when the list is cleared by the caller, so paging restarts and the next count
     * becomes the baseline.
     */
    public void resetState() {
        this.currentPage = this.startingPageIndex;
        this.previousTotalItemCount = 0;
        this.loading = true;
    }
    
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
