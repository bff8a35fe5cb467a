/*
 * Shows a meeting's attendees in two tabs, not checked in and checked in, each page built by the
 * pager adapter from the meeting id. onCreate sets zero-count titles, links the tabs to the pager,
 * then has the presenter listen on the event bus. Each list fragment posts a count event when its
 * data arrives. The presenter hands that event to onCheckinsChanged, which rewrites the matching
 * title and pushes all titles back to the adapter. Tab index, fragment position and event state
 * all use 0 for not checked in and 1 for checked in.
 */
package com.norsavik.android.branch.ui.meeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavik.android.branch.R;
import com.norsavik.android.branch.ui.adapter.PartyCheckinsFragmentAdapter;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libnet.bean.PartyMeetingCheckinsBean;
import com.norsavik.android.libnet.event.PartyChechisEvent;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @desc：  显示签到列表
 */
@Route(path = "/branch/threeMeetingCheckinsList", name = "三会一课签到列表")
public class PartyCheckinsActivity extends BaseActivity<PartyCheckinsContract.Presenter> implements PartyCheckinsContract.View {

    private TabLayout tabLayout;

    private ViewPager viewPager;
    /**
     * Titles by tab index: 0 is the not-checked-in tab and 1 the checked-in tab, and
     * onCheckinsChanged overwrites them in place by those indexes.
     */
    private ArrayList<String> tabTitles = new ArrayList<>();
    private PartyCheckinsFragmentAdapter fragmentAdapter;
    private long meetingId;

    /**
     * Appends to the field instead of replacing it, so it must run only once; a second call would
     * leave four titles.
     */
    private ArrayList<String> initTabTitles() {
        tabTitles.add(getString(R.string.party_not_checkins, 0));
        tabTitles.add(getString(R.string.party_already_checkins, 0));
        return tabTitles;
    }

    /**
     * The id travels under the "meetingId" extra, which onCreate reads back with 0 as the default.
     */
    public static void start(Context context, long meetingId) {
        Intent intent = new Intent(context, PartyCheckinsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("meetingId", meetingId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Only the second tab's custom view is refreshed here; it is created if missing and given the
     * tab's current text, so a new count also shows in the custom layout.
     */
    private void updateCustomTab() {
        TabLayout.Tab tab = tabLayout.getTabAt(1);
        if (tab != null) {
            if (tab.getCustomView() == null) {
                tab.setCustomView(R.layout.tab_custom_view);
            }
            View customView = tab.getCustomView();
            Objects.requireNonNull(customView);
            TextView tv = customView.findViewById(R.id.party_custom_tab_text);
            tv.setText(tab.getText());
        }
    }

    @Override
    public void showNotCheckedIn(List<PartyMeetingCheckinsBean> checkinsBeans) {

    }

    @Override
    public void showCheckedIn(List<PartyMeetingCheckinsBean> checkinsBeans) {

    }

    @Override
    public void onCheckinsChanged(PartyChechisEvent msg) {
        // For example, state 1 with count 5 replaces index 1 with the checked-in string formatted
        // with 5; any other state leaves both titles unchanged, but they are still pushed to the
        // adapter.
        switch (msg.state) {
            case 1:
                tabTitles.set(1, getString(R.string.party_already_checkins, msg.count));
                break;
            case 0:
                tabTitles.set(0, getString(R.string.party_not_checkins, msg.count));
                break;
        }
        fragmentAdapter.setTitles(tabTitles);
        updateCustomTab();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_checkins);
        initToolBar(R.string.party_checkins);
        meetingId = getIntent().getLongExtra("meetingId", 0);

        tabLayout = (TabLayout) findViewById(R.id.party_checkins_tab);
        viewPager = (ViewPager) findViewById(R.id.party_checkins_viewpager);
        fragmentAdapter = new PartyCheckinsFragmentAdapter(getSupportFragmentManager());
        fragmentAdapter.setMeetingId(meetingId);
        fragmentAdapter.setTitles(initTabTitles());
        viewPager.setAdapter(fragmentAdapter);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each callback creates the custom view if the tab has none yet and copies the tab
                // text into it; selected tabs get the accent color, unselected ones the grey
                // color.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_custom_view);
                }
                View customView = tab.getCustomView();
                Objects.requireNonNull(customView).findViewById(R.id.party_custom_tab_text).setSelected(true);
                TextView tv = tab.getCustomView().findViewById(R.id.party_custom_tab_text);
                tv.setTextColor(getResources().getColor(R.color.colorAccent));
                tv.setText(tab.getText());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_custom_view);
                }
                View customView = tab.getCustomView();
                Objects.requireNonNull(customView).findViewById(R.id.party_custom_tab_text).setSelected(false);
                TextView tv = tab.getCustomView().findViewById(R.id.party_custom_tab_text);
                tv.setTextColor(getResources().getColor(R.color.color_999999));
                tv.setText(tab.getText());

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Runs after the listener is added; it builds the tabs from the adapter, so getTabAt(1) in
        // updateCustomTab can find the second tab.
        tabLayout.setupWithViewPager(viewPager);
        updateCustomTab();

        // Subscribes last, after fragmentAdapter exists, because each bus event reaches
        // onCheckinsChanged and calls fragmentAdapter.setTitles.
        presenter.subscribeEvents();
    }

    @Override
    public void setPresenter() {
        presenter = new PartyCheckinsPresenter();
    }
}
