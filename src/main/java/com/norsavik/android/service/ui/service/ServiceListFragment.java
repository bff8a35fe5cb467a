/*
 * Shows one app's service items as a paged list inside a view pager; the app is handed in through
 * newInstance. The view and list are set up once and reused across onCreateView calls. Refresh and
 * load-more call refreshData and loadNextPage, which ask the presenter for pages of that app, and
 * showList replaces the items on page 1 and appends later pages. Visibility changes start the
 * first load, and the refresh listener is detached while the page is hidden so its gestures stop
 * reaching the presenter.
 */
package com.norsavik.android.service.ui.service;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsavik.android.libarch.mvp.ViewPagerFragment;
import com.norsavik.android.liblist.RefreshDashDividerItemDecoration;
import com.norsavik.android.liblist.RefreshRecyclerView;
import com.norsavik.android.service.R;
import com.norsavik.android.service.model.bean.ServiceAppBean;
import com.norsavik.android.service.model.bean.ServiceInfoBean;
import com.norsavik.android.service.ui.adapter.ServiceListAdapter;
import com.norsavik.android.service.ui.widgets.GlideAutoLoadScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务事项
 */
public class ServiceListFragment extends ViewPagerFragment<ServiceListContract.Presenter>
        implements ServiceListContract.View {

    /**
     * The list's pull and load-more reach this screen's own refresh and next-page loads.
     */
    private final RefreshRecyclerView.RefreshListener refreshListener = new RefreshRecyclerView.RefreshListener() {
        @Override
        public void onRefresh() {
            refreshData();
        }

        @Override
        public void onLoadMore() {
            ServiceListFragment.this.loadNextPage();
        }
    };


    RefreshRecyclerView recyclerView;
    ServiceListAdapter adapter;

    /**
     * Set only by newInstance, and read by refreshData and loadNextPage for the app id, so the
     * fragment must be created through newInstance before any load.
     */
    ServiceAppBean appBean;

    private void setupRecyclerView(View view) {
        recyclerView = (RefreshRecyclerView) view.findViewById(R.id.refreshRecyclerView);
        adapter = new ServiceListAdapter(getContext());

        recyclerView.setRefreshListener(refreshListener);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new GlideAutoLoadScrollListener(getContext()));
        recyclerView.addDividerDecoration(new RefreshDashDividerItemDecoration(getContext(), false));
        recyclerView.setShowFooterAtLestCount(8);
        recyclerView.autoRefresh();
    }

    public static ServiceListFragment newInstance(ServiceAppBean bean) {
        ServiceListFragment fragment = new ServiceListFragment();
        fragment.appBean = bean;
        return fragment;
    }

    @Override
    public void showSubApps(ArrayList<ServiceAppBean> beans) {

    }

    @Override
    public void showList(List<ServiceInfoBean> dataBeanList, int pageNum, boolean hasNextPage) {
        getContentView().setVisibility(View.VISIBLE);
        // A null or empty page leaves the items as they are and only updates the footer.
        if (dataBeanList == null || dataBeanList.size() <= 0) {
            recyclerView.finishLoadMore(hasNextPage);
            return;
        }
        // Page 1 replaces the items; any other page number is appended.
        if (pageNum == 1) {
            adapter.setData(dataBeanList);
        } else {
            adapter.addServices(dataBeanList);
        }
        recyclerView.finishLoadMore(hasNextPage);
    }

    public void refreshData() {
        presenter.loadFirstPage(appBean.getId());
    }

    @Override
    public View getContentView() {
        return recyclerView.getContentView();
    }

    @Override
    public View getErrorView() {
        return rootView.findViewById(R.id.error_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across calls, so the list, adapter and listener are built only the
        // first time the view is created.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_service_list, container, false);

            setupRecyclerView(rootView);
        }

        return rootView;
    }

    @Override
    protected void onFragmentVisible(boolean isVisible, boolean isFirstVisible) {
        // The page refreshes the first time it becomes visible, and becoming hidden stops a
        // running refresh; later visible calls start no new load here.
        if(isVisible && isFirstVisible) {
            recyclerView.autoRefresh();
        } else if(!isVisible) {
            recyclerView.stopRefresh();
        }

        // Reattaching on every visible call undoes the null that was set when the page was hidden.
        if(isVisible) {
            recyclerView.setRefreshListener(refreshListener);
        } else {
            recyclerView.setRefreshListener(null);
        }
    }

    @Override
    public void onNetworkError(Throwable t) {
        // With nothing loaded, the base-class error handling runs and the footer retry asks for
        // page 1; with items shown, the retry asks for the next page.
        if(adapter.getItemCount() == 0) {
            super.onNetworkError(t);
            recyclerView.showLoadMoreError(this::refreshData);
        } else {
            recyclerView.showLoadMoreError(this::loadNextPage);
        }
    }

    @Override
    public void setPresenter() {
        presenter = new ServiceListPresenter();
    }

    public void loadNextPage() {
        presenter.loadNextPage(appBean.getId());
    }
}
