/*
 * Hosts the yearly rank list as two tabs in a ViewPager, credits on page 0 and study time on page
 * 1, each a RankListFragment. Fragments report which years have data through YearsListener, and
 * the activity keeps both lists and reveals a year label in the toolbar menu. Picking a year from
 * the popup stores it as currentYear and makes both fragments reload for it. scoreHistoryTv is
 * only assigned in onCreateOptionsMenu, so the year callbacks need the menu to have been built
 * first.
 */
package com.norsavik.android.auth.ui.honor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norsavik.android.auth.R;
import com.norsavik.android.auth.ui.adapter.RankListPagerAdapter;
import com.norsavik.android.auth.ui.widgets.ScoreHistoryPOP;
import com.norsavik.android.auth.utils.TimeUtil;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;

/**
 * 排行榜主页
 * 内部使用ViewPager分页显示学分榜和学时榜
 */
public class RankListActivity extends BaseActivity implements RankListFragment.YearsListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> tabTitles;
    private String[] titles = {"本年度学分排行", "本年度学时排行"};
    private List<Integer> creditYears, readTimeYears;
    private RankListPagerAdapter pagerAdapter;
    private TextView scoreHistoryTv;
    private TextView tipTv;
    /**
     * Four-digit year shown on the menu label and handed to the popup; it starts as the current
     * year.
     */
    private String currentYear;

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.rank_list_tab);
        tipTv = (TextView) findViewById(R.id.rank_list_tipTV);
        viewPager = (ViewPager) findViewById(R.id.rank_list_viewpager);
        tabTitles = Arrays.asList(titles);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(i)));
        }
        // The adapter gets the same title list, so page order matches tab order, which the index
        // lookups in onYearSelected depend on.
        pagerAdapter = new RankListPagerAdapter(getSupportFragmentManager(), tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    public static void start(Context c) {
        Intent intent = new Intent();
        intent.setClass(c, RankListActivity.class);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_list);
        initToolBar(R.string.year_rank);
        currentYear = TimeUtil.formatCurrentTime("yyyy");
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.score_history_menu, menu);
        final MenuItem scoreHistoryItem = menu.findItem(R.id.score_history);
        // The label stays hidden until a fragment reports a year list through onCreditYearsLoaded
        // or onReadTimeYearsLoaded.
        scoreHistoryTv = (TextView) scoreHistoryItem.getActionView().findViewById(R.id.score_history_tv);
        scoreHistoryTv.setText(currentYear + "年");
        scoreHistoryTv.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.lower_toward), null);
        scoreHistoryTv.setVisibility(View.GONE);
        // Clicks on a custom action view do not reach onOptionsItemSelected on their own, so the
        // label forwards them with its menu item.
        scoreHistoryItem.getActionView().findViewById(R.id.score_history_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(scoreHistoryItem);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.score_history) {
            List<Integer> years;
            // The popup offers the years of the tab now shown; that list is whatever this tab last
            // reported, and stays null until it reports one.
            if (tabLayout.getSelectedTabPosition() == 0) {
                years = creditYears;
            } else {
                years = readTimeYears;
            }
            ScoreHistoryPOP scoreHistoryPOP = new ScoreHistoryPOP(this, years, currentYear);
            scoreHistoryPOP.toggle(findViewById(R.id.score_history), -10);
            scoreHistoryPOP.setHistoryListener(new ScoreHistoryPOP.HistoryListener() {
                @Override
                public void onYearSelected(String year) {
                    // The same year goes to both pages: index 0 is the credit page and index 1 the
                    // read-time page, matching the title order.
                    currentYear = year;
                    scoreHistoryTv.setText(currentYear + "年");
                    ((RankListFragment) pagerAdapter.getFragments().get(0)).onCreditYearSelected(currentYear);
                    ((RankListFragment) pagerAdapter.getFragments().get(1)).onReadTimeYearSelected(currentYear);
                }
            });
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreditYearsLoaded(List<Integer> years) {
        creditYears = years;
        scoreHistoryTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReadTimeYearsLoaded(List<Integer> years) {
        readTimeYears = years;
        scoreHistoryTv.setVisibility(View.VISIBLE);

    }

    /**
     * No presenter here; each fragment creates and uses its own.
     */
    @Override
    public void setPresenter() {

    }
}
