/*
 * Shows the history rows in a pull-to-refresh list backed by rows, which the inline adapter reads
 * and showHistory refills. Loading starts at the end of onCreate and again on each pull, through
 * the presenter's loadMeeting. The result arrives in showHistory, which replaces all rows and
 * shows or hides the empty view. The other contract callbacks do nothing here.
 */
package com.norsavik.android.branch.ui.da;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norsavik.android.branch.R;
import com.norsavik.android.branch.model.bean.DaHistoryBean;
import com.norsavik.android.branch.model.bean.DaInteractEvalListBean;
import com.norsavik.android.branch.model.bean.DaMainBean;
import com.norsavik.android.branch.model.bean.DaMeetingBean;
import com.norsavik.android.branch.model.bean.DaStudyBean;
import com.norsavik.android.libarch.mvp.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The past evaluations; a row opens that evaluation's main page.
 */
public class DaHistoryActivity extends BaseActivity<DaMainContract.Presenter> implements DaMainContract.View,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * The adapter reads this list directly, so any change must be followed by a notify call, as
     * showHistory does.
     */
    private final List<DaHistoryBean.ROWS> rows = new ArrayList<>();
    private SwipeRefreshLayout swipeLayout;
    private View emptyView;
    /**
     * Kept as a field so that showHistory can notify it after the rows change.
     */
    private RecyclerView.Adapter<HistoryHolder> adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DaHistoryActivity.class));
    }

    @Override
    public void setPresenter() {
        presenter = new DaMainPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_da_history);
        initToolBar(R.string.da_main_history);
        emptyView = findViewById(R.id.da_history_empty);
        swipeLayout = findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<HistoryHolder>() {
            @NonNull
            @Override
            public HistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new HistoryHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_da_history_item, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull HistoryHolder holder, int position) {
                DaHistoryBean.ROWS row = rows.get(position);
                holder.title.setText(row.getTitle());
                holder.content.setText(row.getContent());
                // The lambda captures this row, so a recycled holder gets a new listener carrying
                // the right id at each bind.
                holder.itemView.setOnClickListener(v -> DaMainActivity.start(DaHistoryActivity.this, row.getId()));
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        };
        recyclerView.setAdapter(adapter);
        // The first load runs only after the adapter is attached, so the first result has a list
        // to fill. It also starts the spinner.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        swipeLayout.setRefreshing(true);
        // The spinner stays on until showHistory runs.
        presenter.loadMeeting();
    }

    @Override
    public void showHistory(DaHistoryBean daHistoryBean) {
        swipeLayout.setRefreshing(false);
        // Old rows are cleared first, so a null bean or null rows leaves an empty list and shows
        // the empty view instead of stale rows.
        rows.clear();
        if (daHistoryBean != null && daHistoryBean.getRows() != null) {
            rows.addAll(daHistoryBean.getRows());
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMainData(DaMainBean daMainBean) {
    }

    @Override
    public void showStudyList(List<DaStudyBean> daStudyBeans) {
    }

    @Override
    public void showInteractEvalList(List<DaInteractEvalListBean> daInteractEvalListBeans) {
    }

    @Override
    public void showMeeting(DaMeetingBean daMeetingBean) {
    }

    /**
     * Static, so the holder keeps no reference to the activity. It looks up its two text views
     * once, when created.
     */
    static class HistoryHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;

        HistoryHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.da_history_title);
            content = itemView.findViewById(R.id.da_history_content);
        }
    }
}
