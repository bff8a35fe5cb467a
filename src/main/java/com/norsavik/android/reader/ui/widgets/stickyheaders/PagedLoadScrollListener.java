package com.norsavik.android.reader.ui.widgets.stickyheaders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when the last visible item is within visibleThreshold of the end. Pages count
 * from 1, because currentPage starts at 0 and is incremented before the call.
 */
public abstract class PagedLoadScrollListener extends RecyclerView.OnScrollListener {
    private static final String TAG = "PagedLoadScrollListener";

    private static final int DEFAULT_VISIBLE_THRESHOLD = 5;

    // The current offset index of data you have loaded
    private int currentPage = 0;
    // The total number of items in the dataset after the last load
    private int previousTotalItemCount = 0;

    // True if we are still waiting for the last set of data to load.
    private boolean isLoading = false;

    // True once there is no more data to load.
    private boolean isEndReached = false;
    StickyHeaderLayoutManager layoutManager;
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = DEFAULT_VISIBLE_THRESHOLD;

    public PagedLoadScrollListener(StickyHeaderLayoutManager layoutManager, int visibleThreshold) {
        this.layoutManager = layoutManager;
        this.visibleThreshold = visibleThreshold;
    }

    public PagedLoadScrollListener(StickyHeaderLayoutManager layoutManager) {
        this(layoutManager, DEFAULT_VISIBLE_THRESHOLD);
    }


    /**
     * The onLoadMore implementation must call one of these. Until then isLoading stays true and no
     * further page is requested.
     */
    LoadCompleteNotifier loadCompleteNotifier = new LoadCompleteNotifier() {
        @Override
        public void onLoadComplete() {
            isLoading = false;
            // Baseline for detecting a reload, which shows as the count dropping below this value.
            previousTotalItemCount = layoutManager.getItemCount();
        }

        @Override
        public void onEndReached(){
            // Permanent for this listener, since nothing in this class clears it.
            isEndReached = true;
        }
    };

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        if (isLoading||isEndReached) {
            return;
        }

        int totalItemCount = layoutManager.getItemCount();
        // 如果当前item的总数的小于前页的items数，说明数据已经被重新加载了
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = 0;
            this.previousTotalItemCount = totalItemCount;
        } else if (totalItemCount > 0) {
            View lastVisibleItem = layoutManager.getLastVisibleView();
            // With 20 items and threshold 5, last visible position 16 gives 21 > 20 and loads;
            // position 15 gives 20 and does not.
            int lastVisibleItemIndex = layoutManager.getViewAdapterPosition(lastVisibleItem) + visibleThreshold;
            if (lastVisibleItemIndex > totalItemCount) {
                currentPage++;
                // Set before the call so later scroll events do not request the same page again.
                isLoading = true;
                onLoadMore(currentPage, loadCompleteNotifier);
            }
        }
    }

    public abstract void onLoadMore(int page, LoadCompleteNotifier loadCompleteNotifier);

    public interface LoadCompleteNotifier {
        void onLoadComplete();
        void onEndReached();
    }
}
