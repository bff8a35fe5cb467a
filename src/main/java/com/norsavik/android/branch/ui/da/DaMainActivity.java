/*
 * Shows one evaluation round: its title, text, self and peer evaluation windows, and a list of
 * rows from the meeting data. Buttons lead to study, peer evaluation, self evaluation, results and
 * history. onStart and pull-to-refresh call loadData. loadData asks the presenter for a given
 * round's history when a "content_id" extra is present, and for the current round otherwise.
 * showMainData stores the returned bean and its id, fills the header and requests the paged list,
 * whose rows arrive in showMeeting. The click handlers read daMainBean or daId, which a successful
 * load sets.
 */
package com.norsavik.android.branch.ui.da;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.branch.R;
import com.norsavik.android.branch.model.bean.DaHistoryBean;
import com.norsavik.android.branch.model.bean.DaInteractEvalListBean;
import com.norsavik.android.branch.model.bean.DaMainBean;
import com.norsavik.android.branch.model.bean.DaMeetingBean;
import com.norsavik.android.branch.model.bean.DaStudyBean;
import com.norsavik.android.branch.ui.meeting.PartyDetailActivity;
import com.norsavik.android.branch.ui.widgets.DaEvaluateTipPop;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libarch.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registers the screen with ARouter under "/branch/daMain", so it can be opened by path as well as
 * through start.
 */
@Route(path = "/branch/daMain", name = "民主评议首页")
public class DaMainActivity extends BaseActivity<DaMainContract.Presenter> implements DaMainContract.View, SwipeRefreshLayout.OnRefreshListener {
    Context hostContext;
    View rootView;
    View emptyView;
    TextView titleView;
    TextView contentView;
    TextView selfTimeView;
    TextView interactTimeView;
    SwipeRefreshLayout swipeLayout;
    /**
     * Starts as the "content_id" extra, which is empty when the screen is opened by route without
     * one. showMainData replaces it with the bean's id.
     */
    String daId;
    /**
     * Holds the latest round from showMainData. It is null until then, which makes the evaluation
     * buttons do nothing.
     */
    DaMainBean daMainBean;
    RecyclerView recyclerView;
    DaMainRecyclerDataAdapter dataAdapter;
    /**
     * Rows shown by the adapter, replaced in place by showMeeting.
     */
    ArrayList<DaMeetingBean.ROWS> meetingRows = new ArrayList<>();

    /**
     * Opens a specific round. Its id goes under "content_id", which both initViews and loadData
     * read.
     */
    public static void start(Context context, String daId) {
        Intent intent = new Intent(context, DaMainActivity.class);
        intent.putExtra("content_id", daId);
        context.startActivity(intent);
    }

    protected void initViews() {
        hostContext = this;
        initToolBar(R.string.da_main);

        recyclerView = findViewById(R.id.recycle_view);
        dataAdapter = new DaMainRecyclerDataAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(dataAdapter);

        swipeLayout = findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.colorAccent);

        daId = getIntent().getStringExtra("content_id");

        // For a given round the history button is hidden but still takes space (INVISIBLE).
        // Without one, it opens the history list.
        if (!TextUtils.isEmpty(daId)) {
            findViewById(R.id.daMainHistory).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.daMainHistory).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DaHistoryActivity.start(hostContext);
                }
            });
        }
        findViewById(R.id.daMainStudy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes daId as it stands at click time, so before a load it may still be empty.
                DaStudyActivity.launch(hostContext, daId);
            }
        });
        findViewById(R.id.daMainInteractEval).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInteractEvalClick();
            }
        });
        findViewById(R.id.daMainSelfEval).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelfEvalClick();
            }
        });
        findViewById(R.id.daMainFinal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openConsequence();
            }
        });
        rootView = findViewById(R.id.daMainRoot);
        emptyView = findViewById(R.id.daMainEmptyView);
        titleView = findViewById(R.id.daMainTitle);
        contentView = findViewById(R.id.daMainContent);
        selfTimeView = findViewById(R.id.daMainSelfTime);
        interactTimeView = findViewById(R.id.daMainInteractTime);
    }

    /**
     * Does nothing while daId is still empty, as it is before showMainData runs when the screen
     * was opened without an id.
     */
    protected void openConsequence() {
        if (TextUtils.isEmpty(daId)) {
            return;
        }
        ARouter.getInstance().build("/branch/daEvaluationConsequence").withLong("infoId", Long.parseLong(daId)).navigation();
    }

    /**
     * A null bean makes the click do nothing.
     * Before the peer window opens a tip is shown. After that the list opens if hasOther is set or
     * the window has not ended; otherwise a finished tip is shown.
     */
    protected void onInteractEvalClick() {
        if (null == daMainBean) {
            return;
        }
        if (DateUtils.compareWithNow(daMainBean.getOtherCommentTimeStart()) > 0) {
            new DaEvaluateTipPop(this, getString(R.string.da_main_cannot_interact_eval)).show();
        } else if (daMainBean.getHasOther() || DateUtils.compareWithNow(daMainBean.getOtherCommentTimeEnd()) >= 0) {
            DaInteractEvalListActivity.start(hostContext, daId);
        } else {
            new DaEvaluateTipPop(this, getString(R.string.da_main_cannot_interact_eval_finish)).show();
        }
    }

    /**
     * A null bean makes the click do nothing. Before the self window starts, a tip is shown. Once
     * it has started, an existing self evaluation always opens for modification, even after the
     * end. Without one, an ended window shows the finished tip, and otherwise the new self
     * evaluation opens.
     */
    protected void onSelfEvalClick() {
        if (null != daMainBean) {
            if (DateUtils.compareWithNow(daMainBean.getSelfCommentTimeStart()) <= 0) {
                Bundle bundle = new Bundle();
                // daId must parse as a long here. By the time daMainBean is non-null, showMainData
                // has set daId to the bean's id.
                bundle.putLong("infoId", Long.parseLong(daId));
                bundle.putLong("endTime", daMainBean.getSelfCommentTimeEnd());
                bundle.putBoolean("hasSelf", daMainBean.getHasSelf());
                if (daMainBean.getHasSelf()) {
                    ARouter.getInstance().build("/branch/daModifySelfEvaluate").withBundle("bundle", bundle).navigation();
                } else if (DateUtils.compareWithNow(daMainBean.getSelfCommentTimeEnd()) < 0) {
                    new DaEvaluateTipPop(this, getString(R.string.da_main_cannot_self_eval_finish)).show();
                } else {
                    ARouter.getInstance().build("/branch/daSelfEvaluate").withBundle("bundle", bundle).navigation();
                }
            } else {
                new DaEvaluateTipPop(this, getString(R.string.da_main_cannot_self_eval)).show();
            }
        }
    }

    protected void loadData() {
        // Runs 100 ms later on the UI thread. The extra is read afresh rather than taken from
        // daId, because showMainData overwrites daId. This way a screen opened without an extra
        // keeps asking for the current round on every reload.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                String contentId = getIntent().getStringExtra("content_id");
                if (!TextUtils.isEmpty(contentId)) {
                    presenter.loadHistory(contentId);
                } else {
                    presenter.getDaMainData();
                }
                swipeLayout.setRefreshing(true);
            }
        }, 100);
    }

    @Override
    public void showMainData(DaMainBean daMainBean) {
        if (null != daMainBean) {
            this.daMainBean = daMainBean;
            daId = daMainBean.getId();
            rootView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Uses the default locale and time zone. The four window timestamps are epoch
            // milliseconds passed to Date.
            final SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");

            titleView.setText(daMainBean.getTitle());
            contentView.setText(daMainBean.getContent());
            selfTimeView.setText("自评时间:  " + formatter.format(new Date(daMainBean.getSelfCommentTimeStart())) + " -- " + formatter.format(new Date(daMainBean.getSelfCommentTimeEnd())));
            interactTimeView.setText("互评时间:  " + formatter.format(new Date(daMainBean.getOtherCommentTimeStart())) + " -- " + formatter.format(new Date(daMainBean.getOtherCommentTimeEnd())));

            // These two buttons are only ever hidden here, so once a load hides one it stays
            // hidden for the life of the screen, even if a later load reports a result or
            // resources.
            if (!this.daMainBean.getHasResult()) {
                findViewById(R.id.daMainFinal).setVisibility(View.GONE);
            }
            if (!this.daMainBean.getHasResource()) {
                findViewById(R.id.daMainStudy).setVisibility(View.GONE);
            }
            // Requested on every successful main load, so each refresh also reloads the list
            // below. The arguments 1 and 100 are passed to the presenter unchanged.
            presenter.loadPagedList(daMainBean.getId(), 1, 100);

        } else {
            // A null bean swaps in the empty view. daMainBean keeps its earlier value, so the
            // buttons still act on the previous round.
            rootView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        // The spinner stops in both cases; showMeeting does not touch it.
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void showStudyList(List<DaStudyBean> daStudyBeans) {
    }

    @Override
    public void showInteractEvalList(List<DaInteractEvalListBean> daInteractEvalListBeans) {
    }

    @Override
    public void showMeeting(DaMeetingBean daMeetingBean) {
        // A null bean or null rows leave the current list as it is.
        if (null != daMeetingBean && null != daMeetingBean.getRows()) {
            meetingRows.clear();
            meetingRows.addAll(daMeetingBean.getRows());
            dataAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showHistory(DaHistoryBean daHistoryBean) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_da_main);

        initViews();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadData();
    }

    @Override
    public void setPresenter() {
        presenter = new DaMainPresenter();
    }

    protected class DaMainRecyclerDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(hostContext).inflate(R.layout.recycler_da_main_item, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final DaMeetingBean.ROWS row = meetingRows.get(position);
            final ItemViewHolder tempHolder = (ItemViewHolder) holder;
            tempHolder.titleView.setText(row.getName());
            tempHolder.contentView.setText(row.getContent());
            String temp;
            // Spans longer than one day (86,400,000 ms) show both dates. Otherwise the row shows
            // the start date and time and only the end's clock time. For example, 09:00 to 11:00
            // on the same day differs by 7,200,000 ms and gives the "yyyy-MM-dd HH:mm--HH:mm"
            // form. Exactly 24 hours also takes the short form, since the test is strict.
            if (row.getEndTime() - row.getStartTime() > 24 * 60 * 60 * 1000L) {
                temp = DateUtils.formatDateWithPattern(row.getStartTime(), "yyyy-MM-dd") + "至" + DateUtils.formatDateWithPattern(row.getEndTime(), "yyyy-MM-dd");
            } else {
                temp = DateUtils.formatDateWithPattern(row.getStartTime(), "yyyy-MM-dd HH:mm") + "--" + DateUtils.formatDateWithPattern(row.getEndTime(), "HH:mm");
            }
            tempHolder.timeView.setText(temp);
            // The status uses the device clock, with both bounds inclusive, so at exactly
            // startTime or endTime the row counts as in progress.
            long systemTime = System.currentTimeMillis();
            if (systemTime < row.getStartTime()) {
                temp = "未开始";
            } else if (systemTime >= row.getStartTime() && systemTime <= row.getEndTime()) {
                temp = "正在进行";
            } else {
                temp = "已结束";
            }
            tempHolder.statusView.setText(temp);
            tempHolder.locationView.setText(row.getLocation());
            // The whole row opens the detail screen for this row's id, and the listener is reset
            // on each bind.
            tempHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PartyDetailActivity.launch(hostContext, row.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return meetingRows.size();
        }

        /**
         * Caches the row views. itemLayout is the inflated root, used as the click target.
         */
        protected class ItemViewHolder extends RecyclerView.ViewHolder {
            View itemLayout;
            TextView titleView;
            TextView contentView;
            TextView timeView;
            TextView statusView;
            TextView locationView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                itemLayout = itemView;
                titleView = itemView.findViewById(R.id.daMainItemTitle);
                contentView = itemView.findViewById(R.id.daMainItemContent);
                timeView = itemView.findViewById(R.id.daMainItemTime);
                statusView = itemView.findViewById(R.id.daMainItemStatus);
                locationView = itemView.findViewById(R.id.daMainItemLocation);
            }
        }
    }
}
