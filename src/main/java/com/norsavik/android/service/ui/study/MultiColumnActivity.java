/*
 * Shows columns as scrollable tabs in a ViewPager. start packs a column id and title into the
 * intent, and onCreate wires the pager to the TabLayout through MultiColumnFragmentAdapter before
 * asking the presenter for the columns. When the list arrives in showColumnList, the adapter takes
 * the columns, the tab whose id matches the one passed in is selected, and each tab label is given
 * the app typeface. The tabs exist only once the adapter has its columns, so selection and font
 * changes must run after setColumns.
 */
package com.norsavik.android.service.ui.study;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libarch.utils.AppThemeUtils;
import com.norsavik.android.service.R;
import com.norsavik.android.service.model.bean.ColumnBean;
import com.norsavik.android.service.ui.adapter.MultiColumnFragmentAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

/**
 * Class:专栏内容多页面
 */
public class MultiColumnActivity extends BaseActivity<MultiColumnContract.Presenter> implements MultiColumnContract.View {

    /**
     * Read from the "id" extra. It is -1 when absent, which leaves the first tab selected.
     */
    private long columnId;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private MultiColumnFragmentAdapter fragmentAdapter;

    /**
     * 启动专栏多书单页面
     *
     * @param columnId    专栏ID
     * @param columnTitle 专栏标题
     */
    public static void start(Context context, long columnId, String columnTitle) {
        // The keys "id" and "title" must match the ones read in onCreate.
        Intent startIntent = new Intent(context, MultiColumnActivity.class);
        startIntent.putExtra("id", columnId);
        startIntent.putExtra("title", columnTitle);
        context.startActivity(startIntent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readroom);
        if (getIntent() != null) {
            String title = getIntent().getStringExtra("title");
            initToolBar(title);
        }
        columnId = getIntent().getLongExtra("id", -1);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tablayout);
        fragmentAdapter = new MultiColumnFragmentAdapter(getSupportFragmentManager());
        //设置viewPager预加载
        viewPager.setAdapter(fragmentAdapter);
        // Two pages on each side of the current one stay alive, so neighbouring tabs keep their
        // loaded content while swiping.
        viewPager.setOffscreenPageLimit(2);
        // Builds the tabs from the adapter's pages and keeps tab and page selection in step.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        //获取专栏列表
        presenter.getColumnList();
    }

    @Override
    public void setPresenter() {
        presenter = new MultiColumnPresenter();
    }

    /**
     * 展示专栏列表
     */
    @Override
    public void showColumnList(List<ColumnBean> data) {
        fragmentAdapter.setColumns(data);
        if (columnId != -1) {
            for (int i = 0; i < data.size(); i++) {
                // Example: columns with ids 5, 9 and 12 and columnId 9 jump to index 1 without
                // animation. If no id matches, the pager stays on the first page.
                if (columnId == data.get(i).getId()) {
                    viewPager.setCurrentItem(i,false);
                    tabLayout.getTabAt(i).select();
                    break;
                }

            }
        }
        //修改tab字体

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Only the tab view's second child is restyled, and only when it is a TextView. Other
            // tab layouts are left unchanged.
            View item = tab.view.getChildAt(1);
            if (item != null && item instanceof TextView)
                ((TextView) item).setTypeface(AppThemeUtils.Companion.getTypeface(this), Typeface.NORMAL);
        }

    }
}
