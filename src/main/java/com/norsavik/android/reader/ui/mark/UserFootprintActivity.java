/*
 * Hosts the reading-footprint screen, which is reached through the ARouter path "/reader/foot" or
 * through start(). onCreate sets the layout and a toolbar. It then builds a ViewPager backed by
 * UserFootprintFragmentAdapter and a TabLayout tied to it, and restyles each tab's label with the
 * app typeface. The activity has no presenter of its own; each tab's fragment does its own
 * loading.
 */
package com.norsavik.android.reader.ui.mark;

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
import com.norsavik.android.reader.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Intro:阅读足迹
 */
@Route(path = "/reader/foot", name = "阅读足迹")
public class UserFootprintActivity extends BaseActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    Context context;

    /**
     * Starts this activity with an explicit intent on the given context.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UserFootprintActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_footprint);
        initViews();
    }

    @Override
    public void setPresenter() {

    }

    private void initViews() {
        context = this;
        initToolBar(getString(R.string.user_info_foot));
        tabLayout = findViewById(R.id.footprintTab);
        viewPager = findViewById(R.id.footprintVp);
        viewPager.setAdapter(new UserFootprintFragmentAdapter(this,getSupportFragmentManager()));
        // setupWithViewPager creates one tab per adapter page from the adapter's titles, so the
        // font loop below must run after it.
        tabLayout.setupWithViewPager(viewPager);


        //设置Tab文字的字体
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);//获得每一个tab
            // The label is taken as the tab view's second child. The instanceof check skips a tab
            // when that child is missing or is not a TextView.
            View view = tab.view.getChildAt(1);

            if (view != null && view instanceof TextView){
                TextView child = (TextView) view;
                child.setTypeface(AppThemeUtils.INSTANCE.getTypeface(this) , Typeface.NORMAL);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
