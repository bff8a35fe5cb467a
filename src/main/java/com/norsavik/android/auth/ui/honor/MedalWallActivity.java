/*
 * Shows medals for five levels, one ViewPager page per level, with the medals for the current page
 * and year listed below. Page changes, by swipe or by the prev and next arrows, go through
 * loadLevel, and so do year picks from the toolbar popup. loadLevel shows the progress bar and,
 * after a short delay, asks the presenter for the page's level (page index plus one) and the
 * selected year. showMedalList then fills the list or shows the blank view. It also stores the
 * years the response offers so the year picker can list them. year holds the selected year as a
 * four-digit string and starts at the current year.
 */
package com.norsavik.android.auth.ui.honor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norsavik.android.auth.R;
import com.norsavik.android.auth.model.bean.MedalListBean;
import com.norsavik.android.auth.ui.adapter.MedalWallAdapter;
import com.norsavik.android.auth.ui.adapter.MedalWallPagerAdapter;
import com.norsavik.android.auth.ui.widgets.MedalWallView;
import com.norsavik.android.auth.ui.widgets.ScoreHistoryPOP;
import com.norsavik.android.auth.utils.TimeUtil;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.liblist.DividerItemDecoration;

import java.util.List;

public class MedalWallActivity extends BaseActivity<MedalWallContract.Presenter>
        implements MedalWallContract.View, View.OnClickListener {

    private RecyclerView recyclerView;
    private MedalWallAdapter adapter;
    private ViewPager viewPager;
    private ImageView nextButton;
    private ImageView prevButton;
    private MedalWallPagerAdapter pagerAdapter;
    private ProgressBar progressBar;
    private TextView blankView;
    private TextView cutOffTimeView;
    /**
     * The selected year; the toolbar label and each reload use it.
     */
    private String year;
    private TextView yearView;
    /**
     * Null until a response carries a non-empty year list; until then the year picker stays
     * hidden.
     */
    private List<Integer> years;
    private TextView dataCountView;

    private void initPages() {
        pagerAdapter = new MedalWallPagerAdapter();
        // Five pages, ranked 1 to 5; page index i maps to level i + 1.
        for (int i = 1; i <= 5; ++i) {
            MedalWallView medalWall = new MedalWallView(this);
            medalWall.setRank(i);
            pagerAdapter.addMedalView(medalWall);
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener only reports later changes, so the first page's level is loaded here
        // directly.
        onPageChanged(0);
    }

    private void fetchMedals(int level, String year) {
        presenter.loadMedals(level, year);
    }

    private void loadLevel(int level, String year) {
        // yearView can still be null here, because this first runs from onCreate before the
        // options menu is built.
        if (years == null) {
            if (yearView != null) {
                yearView.setVisibility(View.GONE);
            }
        }
        // the current year is requested without a year parameter
        String requestYear = TimeUtil.formatCurrentTime("yyyy").equals(year) ? null : year;
        // Everything but the progress bar is hidden until the response or an error arrives.
        blankView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        dataCountView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // The 200 ms delay lets the progress bar appear first. If a page changes quickly, several
        // requests may start, and the presenter passes on only the last one's result.
        recyclerView.postDelayed(() -> fetchMedals(level, requestYear), 200);
    }

    private void onPageChanged(int position) {
        // Removing the listener makes the arrow inert at the ends; with 5 pages, position 0
        // disables prev and position 4 disables next.
        prevButton.setOnClickListener(position == 0 ? null : this);
        nextButton.setOnClickListener(position == pagerAdapter.getCount() - 1 ? null : this);
        loadLevel(position + 1, year);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MedalWallActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void showMedalList(int level, MedalListBean cons) {
        cutOffTimeView.setText(cons.getStatisticalDataTime());
        // The stored years are replaced only by a non-empty list, so an earlier list survives a
        // response without years.
        if (cons.getYears() != null && cons.getYears().size() > 0) {
            years = cons.getYears();
            yearView.setVisibility(View.VISIBLE);
        }
        if (cons.getUserCreditHonors() != null && cons.getUserCreditHonors().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            dataCountView.setVisibility(View.VISIBLE);
            // The count is the number of honors in this response.
            dataCountView.setText(String.format(getString(R.string.medalwall_count),
                    cons.getUserCreditHonors().size()));
            adapter.setData(cons.getUserCreditHonors());
        } else {
            // Both a null and an empty honor list end here; the count view stays hidden from
            // loadLevel.
            recyclerView.setVisibility(View.GONE);
            blankView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.medal_prev) {
            // The bounds checks keep the index within 0 to getCount() - 1 even if the arrow
            // listener is still attached.
            if (viewPager.getCurrentItem() > 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            }

        } else if (id == R.id.medal_next) {
            if (viewPager.getCurrentItem() + 1 < pagerAdapter.getCount()) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medalwall);
        recyclerView =findViewById(R.id.refresh_layout);
        viewPager = findViewById(R.id.viewpager);
        dataCountView = findViewById(R.id.data_count);
        prevButton = findViewById(R.id.medal_prev);
        nextButton = findViewById(R.id.medal_next);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        progressBar = findViewById(R.id.reload_progressbar);
        blankView = findViewById(R.id.medalwall_blank);
        cutOffTimeView = findViewById(R.id.medalwall_cut_off_time);
        // Four-digit current year, which loadLevel compares against to decide whether to send the
        // year.
        year =TimeUtil.formatCurrentTime("yyyy");
        initToolBar(R.string.medalwall_title);
        // initPages starts the first load, which touches the views looked up above, so it must
        // come after them. The adapter created below exists before any response arrives, because
        // the request is only posted.
        initPages();
        adapter = new MedalWallAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.score_history_menu, menu);
        final MenuItem menuItem = menu.findItem(R.id.score_history);
        View actionView = menuItem.getActionView();
        yearView = (TextView) actionView.findViewById(R.id.score_history_tv);
        // The label is the selected year followed by a fixed year suffix.
        yearView.setText(year + "年");
        yearView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
            .getDrawable(R.drawable.lower_toward), null);
        // Hidden until a response lists years, when showMedalList shows it.
        yearView.setVisibility(View.GONE);
        // The custom action view takes the tap itself, so it is forwarded to onOptionsItemSelected
        // by hand.
        menuItem.getActionView().findViewById(R.id.score_history_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onNetworkError(Throwable e) {
        super.onNetworkError(e);
        // On failure the list is replaced by the blank view and the progress bar is stopped.
        recyclerView.setVisibility(View.GONE);
        blankView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.score_history) {
            // The popup gets the years from the last response and the current selection, and its
            // position is offset from the toolbar item.
            ScoreHistoryPOP historyPOP = new ScoreHistoryPOP(this, years, year);
            historyPOP.toggle(findViewById(R.id.score_history), -10);
            historyPOP.setHistoryListener(new ScoreHistoryPOP.HistoryListener() {
                @Override
                public void onYearSelected(String year) {
                    // A picked year updates the label and reloads the level of the page currently
                    // shown.
                    MedalWallActivity.this.year = year;
                    yearView.setText(MedalWallActivity.this.year + "年");
                    loadLevel(viewPager.getCurrentItem() + 1, MedalWallActivity.this.year);
                }
            });

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setPresenter() {
        presenter = new MedalWallPresenter();
    }

}
