/*
 * Shows one app's service items in a paged pull-to-refresh list, opened with an "appId" and a
 * "title" extra. The list's pull and load-more gestures call refreshData and loadNextPage, which
 * pass the app id to the presenter. Results come back through showList, where page 1 replaces the
 * items and later pages append, and the footer learns whether more pages exist. If a stored
 * sub-page setting names the same app id, a tappable subtitle that opens that sub-page's url is
 * shown.
 */
package com.norsavik.android.service.ui.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.liblist.RefreshDashDividerItemDecoration;
import com.norsavik.android.liblist.RefreshRecyclerView;
import com.norsavik.android.libnet.bean.ApplicationSubPageListBean;
import com.norsavik.android.service.R;
import com.norsavik.android.service.model.bean.ServiceAppBean;
import com.norsavik.android.service.model.bean.ServiceInfoBean;
import com.norsavik.android.service.ui.adapter.ServiceListAdapter;
import com.norsavik.android.service.ui.widgets.GlideAutoLoadScrollListener;

import java.util.ArrayList;
import java.util.List;

@Route(name = "服务列表页", path = "/service/list")
public class ServiceListActivity extends BaseActivity<ServiceListContract.Presenter>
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
            ServiceListActivity.this.loadNextPage();
        }
    };

    RefreshRecyclerView recyclerView;
    ServiceListAdapter adapter;

    /**
     * Defaults to 0 when the intent carries no "appId" extra; it is sent with every page request.
     */
    long appId;
    String title;

    @Override
    public void showSubApps(ArrayList<ServiceAppBean> beans) {

    }

    @Override
    public void showList(List<ServiceInfoBean> dataBeanList, int pageNum, boolean hasNextPage) {
        getContentView().setVisibility(View.VISIBLE);
        // A null or empty page changes no items, but the footer below is still updated.
        if (!(dataBeanList == null || dataBeanList.size() <= 0)) {
            // Page 1 comes from a pull or the first load, so it replaces what is shown; any other
            // page number is appended.
            if (pageNum == 1) {
                adapter.setData(dataBeanList);
            } else {
                adapter.addServices(dataBeanList);
            }
        }

        recyclerView.finishLoadMore(hasNextPage);
    }

    public void refreshData() {
        presenter.loadFirstPage(appId);
    }

    public void loadNextPage() {
        presenter.loadNextPage(appId);
    }

    protected void initView() {
        Intent intent = getIntent();
        appId = intent.getLongExtra("appId", 0);
        title = intent.getStringExtra("title");
        initToolBar(this.title);

        recyclerView = (RefreshRecyclerView) findViewById(R.id.refreshRecyclerView);
        adapter = new ServiceListAdapter(this);

        // The listener is attached before autoRefresh, so the first automatic refresh reaches
        // refreshData.
        recyclerView.setRefreshListener(refreshListener);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new GlideAutoLoadScrollListener(this));
        recyclerView.addDividerDecoration(new RefreshDashDividerItemDecoration(this, false));
        // The empty-state layout is inflated against the list for its layout parameters but not
        // attached, and is handed to setViewHolder.
        recyclerView.setViewHolder(LayoutInflater.from(this).inflate(R.layout.recycler_service_empty, recyclerView, false));
        recyclerView.setShowFooterAtLestCount(8);
        recyclerView.autoRefresh();

        // The stored string is turned into a list of sub-pages by getList. Only the first entry
        // whose app id equals this screen's appId is used. If none matches, or the setting is
        // empty, the subtitle view keeps the visibility its layout gives it.
        String navStr = GlobalSharedPreferences.getInstance(this).getSetting("application_sub_page_list");
        if (!TextUtils.isEmpty(navStr)) {
            List<ApplicationSubPageListBean> beanList = ApplicationSubPageListBean.Companion.getList(navStr);
            for (ApplicationSubPageListBean bean : beanList) {
                if (bean.getAppId() == appId) {
                    findViewById(R.id.service_content_list_sub_title).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.service_content_list_sub_title)).setText(bean.getPageName());
                    findViewById(R.id.service_content_list_sub_title).setOnClickListener(view1 -> ARouterUtils.INSTANCE.openUrl(bean.getUrl(), bean.getPageName()));

                    break;
                }
            }
        }
    }

    @Override
    public View getContentView() {
        return recyclerView.getContentView();
    }

    @Override
    public View getErrorView() {
        return findViewById(R.id.error_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_content_list);
        initView();
    }

    @Override
    protected void onRefresh() {
        // A base-class refresh is routed through autoRefresh, so it reaches the same refresh
        // listener as a pull.
        super.onRefresh();
        recyclerView.autoRefresh();
    }

    @Override
    public void onNetworkError(Throwable t) {
        // The base-class onNetworkError runs only while the adapter has no items; once items are
        // shown, showNetWorkError is used instead.
        if (adapter.getItemCount() == 0) {
            super.onNetworkError(t);
        } else {
            showNetWorkError(t);
        }

        // The load-more footer offers a retry that asks for the first page again while nothing has
        // loaded, else for the next page.
        recyclerView.showLoadMoreError(adapter.getItemCount() == 0 ? this::refreshData : this::loadNextPage);
    }

    @Override
    public void setPresenter() {
        presenter = new ServiceListPresenter();
    }
}
