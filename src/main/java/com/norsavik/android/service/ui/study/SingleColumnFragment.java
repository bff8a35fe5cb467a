/*
 * Lists the books of one column in a RefreshRecyclerView with pull-to-refresh and load-more. The
 * column id comes from the arguments set by newInstance. It chooses the adapter's label and is
 * passed to each presenter call: pull refresh goes to loadBooks and load-more goes to
 * loadColumnBooks. Results come back through showBooks, which replaces the data for page 1 and
 * appends for any other page. On a network error the full error handling runs only while the list
 * is empty, and the footer offers a retry.
 */
package com.norsavik.android.service.ui.study;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norsavik.android.libarch.mvp.ViewPagerFragment;
import com.norsavik.android.liblist.DividerItemDecoration;
import com.norsavik.android.liblist.RefreshRecyclerView;
import com.norsavik.android.service.R;
import com.norsavik.android.service.model.bean.ColumnBookBean;
import com.norsavik.android.service.ui.adapter.ColumnDataAdapter;

import java.util.List;

public class SingleColumnFragment extends ViewPagerFragment<SingleColumnContract.Presenter> implements SingleColumnContract.View {

    /**
     * The list's pull and load-more reach this screen's own refresh and next-page loads.
     */
    private final RefreshRecyclerView.RefreshListener refreshListener = new RefreshRecyclerView.RefreshListener() {
        @Override
        public void onRefresh() {
            onPullRefresh();
        }

        @Override
        public void onLoadMore() {
            SingleColumnFragment.this.onLoadMore();
        }
    };


    /**
     * Set in onCreate from the arguments. It is 0 when there are none, which falls into the
     * "columnlib" branch and paged column loading.
     */
    private long columnId;
    private RefreshRecyclerView refreshRecyclerView;
    private ColumnDataAdapter dataAdapter;

    private void initRecyclerView(View view) {
        refreshRecyclerView = view.findViewById(R.id.refresh_layout);
        // These sentinel ids match SingleColumnPresenter.loadBooks: -1 is the focus list and -2 is
        // the hot list.
        if(-1 == columnId){
            dataAdapter = new ColumnDataAdapter(getActivity(), "recommend");
        } else if(-2 == columnId){
            dataAdapter = new ColumnDataAdapter(getActivity(), "hot");
        } else {
            dataAdapter = new ColumnDataAdapter(getActivity(), "columnlib");
        }
        refreshRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshRecyclerView.setAdapter(dataAdapter);
        refreshRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        refreshRecyclerView.setLoadMoreEnabled(true);
        refreshRecyclerView.setShowFooterAtLestCount(10);
        refreshRecyclerView.setRefreshListener(refreshListener);
    }

    public static SingleColumnFragment newInstance(long columnId) {
        SingleColumnFragment fragment = new SingleColumnFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("column_id", columnId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void onPullRefresh() {
        presenter.loadBooks(columnId);
    }

    @Override
    protected View getContentView() {
        return refreshRecyclerView.getContentView();
    }

    @Override
    protected View getErrorView() {
        return rootView.findViewById(R.id.error_layout);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            columnId = getArguments().getLong("column_id", 0);
        } else {
            columnId = 0;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept once inflated, so initRecyclerView runs once and the adapter and
        // its items survive when the view is requested again.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_single_column, container, false);
            initRecyclerView(rootView);
        }
        return rootView;
    }

    @Override
    protected void onFragmentVisible(boolean isVisible, boolean isFirst) {
        // A refresh starts only the first time the fragment becomes visible. Becoming hidden stops
        // any refresh in progress.
        if (isVisible && isFirst) {
            refreshRecyclerView.autoRefresh();
        } else if(!isVisible) {
            refreshRecyclerView.stopRefresh();
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        refreshRecyclerView.autoRefresh();
    }

    @Override
    public void showBooks(List<ColumnBookBean> bookBeans, int curPage, boolean hasMore) {
        // Page 1 replaces the list and any other page appends. Example: a column load with
        // pageIndex 2 adds its rows after the first 50.
        if(curPage == 1) {
            dataAdapter.setData(bookBeans);
        } else {
            dataAdapter.addData(bookBeans);
        }
        // Passing false ends load-more. The focus and hot loads always pass false.
        refreshRecyclerView.loadMoreComplete(hasMore);
    }

    @Override
    public void setPresenter() {
        presenter = new SingleColumnPresenter();
    }

    public void onLoadMore() {
        presenter.loadColumnBooks(columnId);
    }

    @Override
    public void onNetworkError(Throwable error) {
        // With no items, the base class's error handling runs, using getErrorView. With items
        // already shown, only a toast appears, so the list stays visible.
        if(dataAdapter.getItemCount() == 0) {
            super.onNetworkError(error);
        } else {
            showNetWorkToast(error);
        }
        // The retry calls onLoadMore, which requests the next column page through loadColumnBooks.
        refreshRecyclerView.showLoadMoreError(this::onLoadMore);
    }
}
