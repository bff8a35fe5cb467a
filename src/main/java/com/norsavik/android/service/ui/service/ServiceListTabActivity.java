/*
 * Shows an app's sub-apps as scrollable tabs over a view pager; the screen is opened with an
 * "appId" and a "title" extra, for example through start. initView creates the fragment adapter
 * and asks the presenter for the sub-apps. showSubApps then fills the adapter, attaches it to the
 * pager, links the tabs and restyles their labels. A null or empty result only shows a toast and
 * leaves the tabs unset.
 */
package com.norsavik.android.service.ui.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libarch.utils.AppThemeUtils;
import com.norsavik.android.service.R;
import com.norsavik.android.service.model.bean.ServiceAppBean;
import com.norsavik.android.service.model.bean.ServiceInfoBean;
import com.norsavik.android.service.ui.adapter.ServiceListFragmentAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

@Route(name = "服务列表页(TAB)", path = "/service/listsubordinate")
public class ServiceListTabActivity extends BaseActivity<ServiceListContract.Presenter>
        implements ServiceListContract.View {
    ServiceListFragmentAdapter adapter;

    long appId;
    String title;

    public static void start(Context context, int appId, String title) {
        Intent intent = new Intent();
        // read back with getLongExtra, so it must be stored as a long
        intent.putExtra("appId", (long) appId);
        intent.putExtra("title", title);
        intent.setClass(context, ServiceListTabActivity.class);
        context.startActivity(intent);
    }

    protected void initView() {
        Intent intent = getIntent();
        appId = intent.getLongExtra("appId", 0);
        title = intent.getStringExtra("title");
        initToolBar(title);

        // Created before the request is made, because showSubApps fills this adapter when the
        // response arrives.
        adapter = new ServiceListFragmentAdapter(getSupportFragmentManager());

        presenter.loadSubApps(appId);
    }

    @Override
    public void showList(List<ServiceInfoBean> dataBeanList, int pageNum, boolean hasNextPage) { }

    @Override
    public void showSubApps(ArrayList<ServiceAppBean> beans) {
        if (beans == null || beans.size() <= 0) {
            showToast("没有获取到分类数据");
            return;
        }

        TabLayout tabLayout = (TabLayout) findViewById(R.id.serviceListTab);
        ViewPager viewPager = (ViewPager) findViewById(R.id.serviceListViewPager);

        // The apps are set before the adapter is attached to the pager and before
        // setupWithViewPager, which builds one tab per page from that adapter.
        adapter.setApps(beans);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Only a TextView found at child index 1 of each tab view gets the app typeface; any
            // other child is left as it is.
            View child = tab.view.getChildAt(1);
            if (child != null && child instanceof TextView) {
                TextView tv = (TextView) child;
                tv.setTypeface(AppThemeUtils.INSTANCE.getTypeface(this), Typeface.NORMAL);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list_tab);
        initView();
    }

    @Override
    public void setPresenter() {
        presenter = new ServiceListPresenter();
    }
}
