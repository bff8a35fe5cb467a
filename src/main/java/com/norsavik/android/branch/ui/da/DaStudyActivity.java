/*
 * Shows the study list for one id passed in the launching Intent. onCreate sets the layout and
 * then calls initView, which reads the id, wires the RecyclerView and SwipeRefreshLayout and
 * starts the first load; pulling to refresh repeats the same load. Each load shows the spinner and
 * asks the presenter for the list, which comes back through showStudyList. That callback swaps
 * between the empty and filled layouts, replaces the contents of studyList that the inner adapter
 * reads from, and stops the spinner. The other view callbacks of the contract do nothing here.
 */
package com.norsavik.android.branch.ui.da;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.norsavik.android.branch.ui.widgets.ServiceHorizontalView;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.liblist.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class DaStudyActivity extends BaseActivity<DaMainContract.Presenter> implements DaMainContract.View, SwipeRefreshLayout.OnRefreshListener{
    View noDataLayout;
    View haveDataLayout;
    SwipeRefreshLayout swipeLayout;
    Context context;
    String daId;
    RecyclerView recyclerView;
    DaStudyRecyclerDataAdapter adapter;
    /**
     * Owned by the activity and read directly by the adapter. showStudyList changes it in place
     * and then notifies the adapter.
     */
    ArrayList<DaStudyBean> studyList = new ArrayList<>();
    /**
     * The extra key must match the one initView reads back.
     */
    public static void launch(Context context, String daId) {
        Intent intent = new Intent(context, DaStudyActivity.class);
        intent.putExtra("da_id", daId);
        context.startActivity(intent);
    }
    /**
     * Must run after setContentView, since every findViewById here looks up views of
     * activity_da_study. It ends by starting the first load.
     */
    protected void initView() {
        context = this;
        initToolBar(R.string.da_main_study);
        daId = getIntent().getStringExtra("da_id");
        noDataLayout = findViewById(R.id.study_no_data_layout);
        haveDataLayout = findViewById(R.id.study_have_data_layout);
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new DaStudyRecyclerDataAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        swipeLayout = findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.colorAccent);
        loadData();
    }

    protected void loadData() {
        // The spinner is switched on and the request started 100 ms later, from a runnable on the
        // UI thread, rather than directly inside initView or onRefresh.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run(){
                swipeLayout.setRefreshing(true);
                presenter.loadStudyList(daId);
            }
        }, 100);
    }
    @Override
    public void showStudyList(List<DaStudyBean> daStudyBeans) {
        // Null, which the presenter sends on failure, and an empty list both show the no-data
        // layout. In that case studyList keeps its previous items, but the layout holding the list
        // is hidden.
        if (daStudyBeans == null || daStudyBeans.size() == 0){
            noDataLayout.setVisibility(View.VISIBLE);
            haveDataLayout.setVisibility(View.GONE);
        }else {
            noDataLayout.setVisibility(View.GONE);
            haveDataLayout.setVisibility(View.VISIBLE);
            studyList.clear();
            studyList.addAll(daStudyBeans);
            adapter.notifyDataSetChanged();
        }
        // Runs in both branches, so the spinner stops whether or not data arrived.
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void showMainData(DaMainBean daMainBean) {}

    @Override
    public void showInteractEvalList(List<DaInteractEvalListBean> daInteractEvalListBeans) {}
    @Override
    public void showHistory(DaHistoryBean daHistoryBean) {}

    @Override
    public void showMeeting(DaMeetingBean daMeetingBean) {}

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_da_study);
        initView();
    }
    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void setPresenter() {presenter = new DaMainPresenter();}

    protected class DaStudyRecyclerDataAdapter extends RecyclerView.Adapter<DaStudyRecyclerDataAdapter.ItemDataHolder> {
        @Override
        public void onBindViewHolder(@NonNull ItemDataHolder itemDataHolder, int i) {
            DaStudyBean daStudyBean = studyList.get(i);
            // contentType must be a decimal integer string. Integer.parseInt throws
            // NumberFormatException for null or any other text, which fails the bind.
            int resType = Integer.parseInt(daStudyBean.getContentType());
            // A missing bookType is treated as 0: null becomes "0" and then 0, while a non-numeric
            // value still throws.
            int bookType = Integer.valueOf(daStudyBean.getBookType() == null? "0": daStudyBean.getBookType());
            // contentId must parse as a long for the same reason.
            itemDataHolder.serviceView.bindDataWithoutNew(Long.parseLong(daStudyBean.getContentId()), resType, bookType,
                    daStudyBean.getContentTitle(), daStudyBean.getCover(), daStudyBean.getResource(),
                    daStudyBean.getDesc(), daStudyBean.getCreateTime(), "servicelist");
        }

        @NonNull
        @Override
        public ItemDataHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Inflated with the activity context against the parent but not attached to it, since
            // RecyclerView adds the item view itself.
            View v = LayoutInflater.from(context).inflate(R.layout.serviceview_column_layout, viewGroup, false);
            return new ItemDataHolder(v);
        }

        @Override
        public int getItemCount() {
            return studyList.size();
        }

        class ItemDataHolder extends RecyclerView.ViewHolder {
            ServiceHorizontalView serviceView;
            public ItemDataHolder(@NonNull View itemView) {
                super(itemView);
                serviceView = itemView.findViewById(R.id.book_layout);
            }
        }
    }
}
