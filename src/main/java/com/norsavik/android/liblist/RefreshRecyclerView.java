/*
 * A few flags (refreshing, loadingMore, loadError, hasMore) record where paging stands; each entry
 * point changes them and then calls updateViews, which derives the empty view's and the footer's
 * visibility and text from them. The listener is asked for data by refresh and loadMore. The
 * caller answers with finishLoad or one of its aliases on success, or with showLoadError on
 * failure, and these clear the running flags again. WrapperAdapter places the caller's adapter
 * between the header and footer rows, and dataObserver forwards the adapter's changes shifted by
 * one position.
 */
package com.norsavik.android.liblist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

/**
 * A RecyclerView inside a SwipeRefreshLayout: pull (or start) to refresh, load more when the list
 * is scrolled to its end, an empty view, and a footer row that shows loading, no more data or a
 * load error with retry.
 * <p>
 * The list always holds a header row (type {@link #TYPE_HEADER}, empty unless a header view is
 * set) before adapter position 0 and a footer row (type {@link #TYPE_FOOTER}) after the last.
 * Positions given to {@link #refreshItem}/{@link #updateItem} are adapter positions; those given
 * to {@link #notifyItemChanged} are list positions (header included).
 */
public class RefreshRecyclerView extends FrameLayout {

    /**
     * The wrapped adapter must not use these view types for its own rows, because
     * onCreateViewHolder builds a bare frame for them and the dash divider skips them.
     */
    public static final int TYPE_HEADER = 9000;
    public static final int TYPE_FOOTER = 9001;

    /**
     * Both callbacks default to nothing: lists that never refresh or page (DaResultPublicityActivity,
     * DaConsequenceInterFragment) implement neither.
     */
    public interface RefreshListener {
        /**
         * refresh calls this and reloadData one after the other, so a listener that implements
         * both names gets two requests per refresh; the same holds for onLoadMore and loadMore.
         */
        default void onRefresh() {
        }

        default void onLoadMore() {
        }

        /** The same two requests under the names the footprint list implements. */
        default void reloadData() {
        }

        default void loadMore() {
        }
    }

    public interface RetryListener {
        void onRetry();
    }

    private final SwipeRefreshLayout swipeLayout;
    private final RecyclerView recyclerView;
    private final WrapperAdapter wrapperAdapter = new WrapperAdapter();
    private final LinearLayout footerView;
    private final ProgressBar footerProgress;
    private final TextView footerText;
    private View headerView;
    private View emptyView;
    private RecyclerView.Adapter adapter;
    private RefreshListener refreshListener;
    private RetryListener retryListener;
    /**
     * A retry given together with the current error; it takes precedence over retryListener and is
     * replaced on every showLoadError.
     */
    private RetryListener errorRetry;

    /**
     * refreshing blocks load more and hides the empty view, and loadError blocks load more until a
     * retry, a refresh or a finish clears it.
     */
    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadError;
    private boolean loadMoreEnabled = true;
    private boolean hasMore = true;
    private boolean footerEnable;
    /**
     * The smallest adapter row count at which the no-more footer may show; 0 allows any non-empty
     * list.
     */
    private int showFooterAtLeastCount;

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapperAdapter.notifyDataSetChanged();
            updateViews();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            // Caller positions are shifted by one for the header row; the row count does not
            // change, so the empty view and the footer need no update.
            wrapperAdapter.notifyItemRangeChanged(positionStart + 1, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeInserted(positionStart + 1, itemCount);
            updateViews();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeRemoved(positionStart + 1, itemCount);
            updateViews();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move is not mapped to wrapper positions; every row is rebound instead.
            wrapperAdapter.notifyDataSetChanged();
        }
    };

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(wrapperAdapter);
        swipeLayout.addView(recyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footerView.setPadding(padding, padding, padding, padding);
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerText = new TextView(context);
        footerText.setPadding(padding, 0, padding, 0);
        footerView.addView(footerProgress);
        footerView.addView(footerText);
        // The footer row can be tapped in every state, but retry returns at once unless an error
        // is shown.
        footerView.setOnClickListener(v -> retry());

        // The swipe gesture calls refresh directly and skips the check in startRefresh.
        swipeLayout.setOnRefreshListener(this::refresh);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // the last row of the adapter (the one before the footer) is on screen
                RecyclerView.LayoutManager manager = view.getLayoutManager();
                // With 10 adapter rows the wrapper holds 12, and the last adapter row sits at
                // position 10, which is 12 - 2; other layout managers count as being at the end
                // once they cannot scroll further down.
                boolean atEnd = manager instanceof LinearLayoutManager
                        ? ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= wrapperAdapter.getItemCount() - 2
                        : !view.canScrollVertically(1);
                // This runs on every scroll step, and the checks in loadMore stop repeated
                // requests while one is already running.
                if (atEnd) {
                    loadMore();
                }
            }
        });
        updateViews();
    }

    // ---- refresh ----

    private void refresh() {
        // The flags are set before the listener runs, so a listener that finishes synchronously
        // ends in the finished state, and load more stays blocked in the meantime.
        refreshing = true;
        loadError = false;
        swipeLayout.setRefreshing(true);
        updateViews();
        if (refreshListener != null) {
            refreshListener.onRefresh();
            refreshListener.reloadData();
        }
    }

    /**
     * Shows the refresh indicator and asks the listener for fresh data, unless a refresh is
     * already running.
     */
    public void startRefresh() {
        if (!refreshing) {
            refresh();
        }
    }

    public void autoRefresh() {
        startRefresh();
    }

    public void startRefreshing() {
        startRefresh();
    }

    /**
     * Unlike finishLoading, this leaves loadingMore, loadError and hasMore as they are and does
     * not rebind the rows.
     */
    public void stopRefresh() {
        refreshing = false;
        swipeLayout.setRefreshing(false);
        updateViews();
    }

    public void stopRefreshing() {
        stopRefresh();
    }

    public void finishRefresh(boolean hasMore) {
        finishLoad(hasMore);
    }

    public void setRefreshEnabled(boolean enabled) {
        swipeLayout.setEnabled(enabled);
    }

    public void enableRefresh(boolean enabled) {
        setRefreshEnabled(enabled);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        setRefreshEnabled(enabled);
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    // ---- load more ----

    private void loadMore() {
        // No request is made for an absent or empty adapter, with paging switched off, after the
        // last page, or while a refresh, a load more or an error is pending.
        if (refreshListener == null || !loadMoreEnabled || !hasMore || loadingMore || refreshing || loadError
                || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // Set before the listener is called, so the footer shows loading and further scroll events
        // return early.
        loadingMore = true;
        updateViews();
        refreshListener.onLoadMore();
        refreshListener.loadMore();
    }

    /**
     * Ends a refresh or load-more, records whether more pages remain and redraws the list.
     */
    public void finishLoad(boolean hasMore) {
        this.hasMore = hasMore;
        finishLoading();
    }

    public void finishLoadMore(boolean hasMore) {
        finishLoad(hasMore);
    }

    public void loadMoreComplete(boolean hasMore) {
        finishLoad(hasMore);
    }

    public void loadComplete(boolean hasMore) {
        finishLoad(hasMore);
    }

    public void setHasMore(boolean hasMore) {
        finishLoad(hasMore);
    }

    public void setHasMoreData(boolean hasMore) {
        finishLoad(hasMore);
    }

    /**
     * Ends a refresh or load-more and redraws the list; whether more pages remain is unchanged.
     */
    public void finishLoading() {
        loadingMore = false;
        loadError = false;
        refreshing = false;
        swipeLayout.setRefreshing(false);
        // Rebinds every row, the header and footer included.
        wrapperAdapter.notifyDataSetChanged();
        updateViews();
    }

    /**
     * Shows the loading indicator without asking the listener for data.
     */
    public void startLoading() {
        // Shows only the indicator: refreshing stays false, so load more is not blocked, and
        // stopLoading or finishLoading hides the indicator again.
        swipeLayout.setRefreshing(true);
    }

    public void stopLoading() {
        loadingMore = false;
        stopRefresh();
    }

    /**
     * Reports hasMore, not the loadMoreEnabled switch.
     */
    public boolean getLoadingMoreEnable() {
        return hasMore;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
        updateViews();
    }

    public void enableLoadMore(boolean enabled) {
        setLoadMoreEnabled(enabled);
    }

    /**
     * The no-more footer shows only once the adapter holds at least count rows.
     */
    public void setShowFooterAtLestCount(int count) {
        this.showFooterAtLeastCount = count;
        updateViews();
    }

    /**
     * Whether the footer tells that no more data remains.
     */
    public void setFooterEnable(boolean enable) {
        this.footerEnable = enable;
        updateViews();
    }

    // ---- errors and empty view ----

    public void showError() {
        showLoadError(null);
    }

    /**
     * Ends loading and shows the error in the footer; tapping it calls retry, or the retry
     * listener, or refreshes again.
     */
    public void showLoadError(RetryListener retry) {
        // Both running states end here, so the footer shows the error instead of progress;
        // loadError then blocks load more and keeps the empty view hidden until it is cleared.
        loadingMore = false;
        refreshing = false;
        swipeLayout.setRefreshing(false);
        loadError = true;
        errorRetry = retry;
        updateViews();
    }

    public void showLoadMoreError(RetryListener retry) {
        showLoadError(retry);
    }

    public void setRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }

    private void retry() {
        // Taps on the footer while it shows loading or no more data arrive here and are ignored.
        if (!loadError) {
            return;
        }
        loadError = false;
        RetryListener retry = errorRetry != null ? errorRetry : retryListener;
        if (retry == null) {
            // When no retry was given anywhere, the whole list reloads through the refresh
            // listener.
            refresh();
            return;
        }
        // The footer shows loading during the retry, and load more stays blocked until the caller
        // finishes or shows an error again.
        loadingMore = true;
        updateViews();
        retry.onRetry();
    }

    /**
     * Sets the view shown instead of the list while the adapter holds no rows.
     */
    public void setViewHolder(View emptyView) {
        // The previous empty view is removed first, so only one sits above the list.
        if (this.emptyView != null) {
            removeView(this.emptyView);
        }
        this.emptyView = emptyView;
        // A FrameLayout draws later children on top, so the empty view covers the list while it is
        // visible.
        addView(emptyView);
        updateViews();
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Rebinds row 0, so the header row takes the new view; a null view leaves the header row
        // empty.
        wrapperAdapter.notifyItemChanged(0);
    }

    private void updateViews() {
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (emptyView != null) {
            // The empty view stays hidden while a refresh runs or an error is shown, so the
            // indicator or the error footer is seen instead.
            emptyView.setVisibility(count == 0 && !refreshing && !loadError ? VISIBLE : GONE);
        }
        footerProgress.setVisibility(loadingMore ? VISIBLE : GONE);
        if (loadError) {
            footerText.setText("加载失败，点击重试");
        } else if (loadingMore) {
            footerText.setText("正在加载…");
        } else {
            footerText.setText("没有更多了");
        }
        // For example, after the last page (hasMore false), with footerEnable and load more on, 5
        // rows with showFooterAtLeastCount 10 hide the footer, while 12 rows show it.
        boolean noMore = !hasMore && footerEnable && loadMoreEnabled && count > 0 && count >= showFooterAtLeastCount;
        // The footer row always exists; hiding footerView gives that row zero height.
        footerView.setVisibility(loadError || loadingMore || noMore ? VISIBLE : GONE);
    }

    // ---- RecyclerView pass-throughs ----

    public RecyclerView getContentView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // The observer moves with the adapter, so the previous adapter no longer drives this list.
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        wrapperAdapter.notifyDataSetChanged();
        updateViews();
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void removeItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.removeItemDecoration(decoration);
    }

    public void addDecoration(RecyclerView.ItemDecoration decoration) {
        addItemDecoration(decoration);
    }

    public void removeDecoration(RecyclerView.ItemDecoration decoration) {
        removeItemDecoration(decoration);
    }

    public void addDivider(RecyclerView.ItemDecoration decoration) {
        addItemDecoration(decoration);
    }

    public void addDividerDecoration(RecyclerView.ItemDecoration decoration) {
        addItemDecoration(decoration);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    /**
     * Position in the list, header row included.
     */
    public void notifyItemChanged(int position) {
        wrapperAdapter.notifyItemChanged(position);
    }

    /**
     * Position in the adapter.
     */
    public void refreshItem(int position) {
        // Adapter position 3 is list position 4, one past the header row.
        wrapperAdapter.notifyItemChanged(position + 1);
    }

    public void updateItem(int position) {
        refreshItem(position);
    }

    /**
     * Holder for the header and footer frames, which receive their content when they are bound.
     */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Header row, the adapter's rows shifted by one, footer row.
     */
    private class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // There are two fixed rows even with no adapter, so then positions 0 and 1 are the
            // header and the footer and adapter is never consulted.
            return (adapter == null ? 0 : adapter.getItemCount()) + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return adapter.getItemViewType(position - 1);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                FrameLayout row = new FrameLayout(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                return new FixedViewHolder(row);
            }
            // Adapter rows use the caller's own holders, so its onBindViewHolder receives the
            // holder types it created.
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
            int type = getItemViewType(position);
            if (type == TYPE_HEADER || type == TYPE_FOOTER) {
                View content = type == TYPE_HEADER ? headerView : footerView;
                FrameLayout row = (FrameLayout) holder.itemView;
                row.removeAllViews();
                if (content != null) {
                    // Header and footer views can move between recycled row holders, and a view
                    // may have only one parent, so the view is detached from its old row first.
                    if (content.getParent() != null) {
                        ((ViewGroup) content.getParent()).removeView(content);
                    }
                    row.addView(content);
                }
                return;
            }
            // The payload list goes through to the caller's adapter, whose default payload variant
            // calls its plain onBindViewHolder.
            adapter.onBindViewHolder(holder, position - 1, payloads);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // RecyclerView always calls the payload variant above.
        }
    }
}
