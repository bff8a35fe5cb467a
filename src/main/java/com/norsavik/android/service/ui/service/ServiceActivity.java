/*
 * Shows all service types in a pull-to-refresh vertical list, with an empty view used when nothing
 * comes back. Each refresh, whether from opening the screen or from a pull, turns the spinner on
 * and after 150 ms asks the presenter for the types. Both the success path, showServices, and the
 * error path stop the spinner and show either the list or the empty view.
 */
package com.norsavik.android.service.ui.service;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.service.R;
import com.norsavik.android.service.model.bean.ServiceBean;
import com.norsavik.android.service.ui.adapter.ServiceColumnAdapter;
import com.norsavik.android.service.ui.widgets.ServiceVerticalListDecoration;

import java.util.ArrayList;

public class ServiceActivity extends BaseActivity<ServiceContract.Presenter>
        implements ServiceContract.View, SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout swipeLayout;
    RecyclerView recyclerView;
    View emptyView;

    ServiceColumnAdapter adapter;

    private void loadData() {
        presenter.fetchTypes();
    }

    /**
     * Must run after setContentView and before refresh, because refresh and the view callbacks use
     * swipeLayout, recyclerView and adapter.
     */
    protected void initView() {
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.colorAccent);
        emptyView = findViewById(R.id.serviceEmptyView);
        recyclerView = (RecyclerView) findViewById(R.id.serviceRecyclerView);
        adapter = new ServiceColumnAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ServiceVerticalListDecoration(this));
        refresh();
    }

    @Override
    public void showServices(ArrayList<ServiceBean> list) {
        swipeLayout.setRefreshing(false);

        // Null and empty results are treated alike, and old items are cleared so none are left
        // behind the empty view.
        if (list == null || list.size() == 0) {
            adapter.clear();
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }

        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.replaceItems(list);
    }

    @Override
    public void setPresenter() {
        presenter = new ServicePresenter();
    }

    protected void refresh() {
        swipeLayout.setRefreshing(true);
        // The load is posted on the list view with a 150 ms delay, so the presenter is called on
        // the main thread after the spinner has been switched on.
        recyclerView.postDelayed(() -> loadData(), 150);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);
        initToolBar("全部服务");
        initView();
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onNetworkError(Throwable t) {
        super.onNetworkError(t);
        // Mirrors the empty branch of showServices, so a failed load leaves no stale items and no
        // running spinner.
        swipeLayout.setRefreshing(false);
        adapter.clear();
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
}
