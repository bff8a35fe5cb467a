/*
 * Lists the peer evaluations for one evaluation round and lets the user open the evaluate or
 * modify screen for each person; the round's id arrives as the "daId" extra. initViews wires the
 * RecyclerView and pull-to-refresh, then calls refreshData, which asks the presenter for the list.
 * The presenter answers through showInteractEvalList, which copies the beans into evalList and
 * stops the spinner. The adapter reads evalList directly, so that list is the state the view
 * callbacks and row binding share. Each row's button label, colour and target route depend on the
 * bean's time window and its hasCommneted flag.
 */
package com.norsavik.android.branch.ui.da;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norsavik.android.branch.R;
import com.norsavik.android.branch.model.bean.DaHistoryBean;
import com.norsavik.android.branch.model.bean.DaInteractEvalListBean;
import com.norsavik.android.branch.model.bean.DaMainBean;
import com.norsavik.android.branch.model.bean.DaMeetingBean;
import com.norsavik.android.branch.model.bean.DaStudyBean;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libarch.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class DaInteractEvalListActivity extends BaseActivity<DaMainContract.Presenter> implements
        DaMainContract.View, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in initViews before the adapter is attached, and used by the adapter to inflate rows, so
     * initViews must run before the RecyclerView lays out.
     */
    Context hostContext;
    String daId;
    RecyclerView recyclerView;
    DaInteractEvalRecyclerDataAdapter dataAdapter;
    SwipeRefreshLayout swipeLayout;
    /**
     * Backing list for the adapter. It is refilled in place rather than reassigned, so the adapter
     * keeps reading the same instance.
     */
    List<DaInteractEvalListBean> evalList = new ArrayList<>();


    /**
     * Passes the id under the "daId" key that initViews reads back. The id must parse as a long,
     * because each row's button calls Long.parseLong on it.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, DaInteractEvalListActivity.class);
        intent.putExtra("daId", id);
        context.startActivity(intent);
    }

    protected void initViews() {
        hostContext = this;
        initToolBar(R.string.da_main_interact_eval_main);
        daId = getIntent().getStringExtra("daId");
        recyclerView = findViewById(R.id.recycler_view);

        dataAdapter = new DaInteractEvalRecyclerDataAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(dataAdapter);

        swipeLayout = findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.colorAccent);

        // The first load runs here, so it happens once per creation rather than on every return to
        // the screen.
        refreshData();
    }

    protected void refreshData() {
        // The load runs 100 ms later on the UI thread through the layout's handler. Both the first
        // load and pull-to-refresh come through here, and only showInteractEvalList switches the
        // spinner off.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadInteractEvalList(daId);
                swipeLayout.setRefreshing(true);
            }
        }, 100);
    }

    @Override
    public void showInteractEvalList(List<DaInteractEvalListBean> daInteractEvalListBeans) {
        // A null or empty answer keeps the previous rows on screen instead of clearing them, but
        // the spinner is still stopped below.
        if (null != daInteractEvalListBeans && daInteractEvalListBeans.size() != 0) {
            evalList.clear();
            evalList.addAll(daInteractEvalListBeans);
            dataAdapter.notifyDataSetChanged();
        }
        swipeLayout.setRefreshing(false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_da_interact_eval_list);
        initViews();
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void setPresenter() {
        presenter = new DaMainPresenter();
    }

    /**
     * The shared view contract also carries main data, study, history and meeting results, and
     * this screen draws none of them.
     */
    @Override
    public void showMainData(DaMainBean daMainBean) {

    }

    @Override
    public void showStudyList(List<DaStudyBean> daStudyBeans) {

    }

    @Override
    public void showHistory(DaHistoryBean daHistoryBean) {

    }

    @Override
    public void showMeeting(DaMeetingBean daMeetingBean) {

    }

    /**
     * Binds one row per element of evalList, reading the activity's list and resources directly.
     */
    protected class DaInteractEvalRecyclerDataAdapter extends RecyclerView.Adapter<DaInteractEvalListActivity.DaInteractEvalRecyclerDataAdapter.ItemDataHolder> {

        @NonNull
        @Override
        public ItemDataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(hostContext).inflate(R.layout.recycler_da_interact_eval_list_item, parent, false);
            ItemDataHolder holder = new ItemDataHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull DaInteractEvalListActivity.DaInteractEvalRecyclerDataAdapter.ItemDataHolder holder, int position) {
            final DaInteractEvalListBean bean = evalList.get(position);
            holder.nameView.setText(bean.getEuidName());
            holder.statusView.setText(bean.getLevel());
            // Checks run in this order, and the first label found anywhere in the level text picks
            // the colour. If one label contains another, the earlier check wins. A level that
            // matches none falls back to grey.
            if (bean.getLevel().contains(getString(R.string.da_evaluation_disqualification))) {
                holder.statusView.setTextColor(getResources().getColor(R.color.result_disqualification));
            } else if (bean.getLevel().contains(getString(R.string.da_evaluation_light_qualification))) {
                holder.statusView.setTextColor(getResources().getColor(R.color.result_slight_qualification));
            } else if (bean.getLevel().contains(getString(R.string.da_evaluation_qualification))) {
                holder.statusView.setTextColor(getResources().getColor(R.color.result_qualification));
            } else if (bean.getLevel().contains(getString(R.string.da_evaluation_excellent))) {
                holder.statusView.setTextColor(getResources().getColor(R.color.result_excellent));
            } else if (bean.getLevel().contains(getString(R.string.da_evaluation_yet))) {
                holder.statusView.setTextColor(getResources().getColor(R.color.result_yet));
            } else {
                holder.statusView.setTextColor(getResources().getColor(R.color.color_999999));
            }
            // INVISIBLE rather than GONE keeps the row's layout the same whether or not a position
            // is shown.
            if (TextUtils.isEmpty(bean.getPosition())) {
                holder.positionView.setVisibility(View.INVISIBLE);
            } else {
                holder.positionView.setVisibility(View.VISIBLE);
                holder.positionView.setText(bean.getPosition());
            }
            // Without an avatar URL the default head is drawn. With one, the default head shows as
            // a placeholder while the image loads. Both are cropped to a circle.
            if (TextUtils.isEmpty(bean.getHeadUrl())) {
                Glide.with(getContext()).load(R.drawable.user_info_head_male).apply(RequestOptions.circleCropTransform()).into(holder.avatarView);
            } else {
                Glide.with(getContext()).load(bean.getHeadUrl()).apply(RequestOptions.placeholderOf(R.drawable.user_info_head_male).circleCrop()).into(holder.avatarView);
            }
            //设置按钮选中状态
            if (DateUtils.compareWithNow(bean.getStartTime()) <= 0 && DateUtils.compareWithNow(bean.getEndTime()) >= 0) {
                // This branch is reached when compareWithNow gives at most 0 for the start time
                // and at least 0 for the end time, i.e. the window is open. Here the button is
                // always enabled and red, and it is labelled modify if a comment already exists.
                if (bean.getHasCommneted()) {
                    holder.enterButton.setText(R.string.da_main_interact_eval_modify);
                } else {
                    holder.enterButton.setText(R.string.da_main_interact_eval_main);
                }
                holder.enterButton.setEnabled(true);
                holder.enterButton.setTextColor(getResources().getColor(R.color.white));
                holder.enterButton.setBackground(getResources().getDrawable(R.drawable.button_solid_corner_red));
            } else {
                // Outside the window, a row that already has a comment stays editable. A row
                // without one gets a disabled grey button.
                holder.enterButton.setText(R.string.da_main_interact_eval_main);
                if (bean.getHasCommneted()) {
                    holder.enterButton.setText(R.string.da_main_interact_eval_modify);
                    holder.enterButton.setEnabled(true);
                    holder.enterButton.setTextColor(getResources().getColor(R.color.white));
                    holder.enterButton.setBackground(getResources().getDrawable(R.drawable.button_solid_corner_red));
                } else {
                    holder.enterButton.setText(R.string.da_main_interact_eval_main);
                    holder.enterButton.setEnabled(false);
                    holder.enterButton.setTextColor(getResources().getColor(R.color.color_999999));
                    holder.enterButton.setBackground(getResources().getDrawable(R.drawable.button_corner_gray));
                }
            }
            // The listener is set again on every bind, replacing the one left from the row this
            // holder showed before. It captures this row's bean.
            holder.enterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Long.parseLong throws if daId is not a decimal number.
                    bundle.putLong("infoId", Long.parseLong(daId));
                    bundle.putLong("endTime", bean.getEndTime());
                    bundle.putString("introduce", bean.getEuComment());
                    bundle.putLong("euid", bean.getEuid());
                    // hasCommneted picks the route: the modify screen when a comment exists, a
                    // fresh evaluation otherwise. Both routes receive the same bundle.
                    if (bean.getHasCommneted()) {
                        ARouter.getInstance().build("/branch/daEvaluationModify").withBundle("bundle", bundle).navigation();
                    } else {
                        ARouter.getInstance().build("/branch/daEvaluation").withBundle("bundle", bundle).navigation();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return evalList.size();
        }

        /**
         * Caches the five row views, which are looked up once per inflated row.
         */
        class ItemDataHolder extends RecyclerView.ViewHolder {
            ImageView avatarView;
            TextView nameView;
            TextView positionView;
            TextView statusView;
            TextView enterButton;


            public ItemDataHolder(View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.daInteractEvalListItemAvatar);
                nameView = itemView.findViewById(R.id.daInteractEvalListItemName);
                positionView = itemView.findViewById(R.id.daInteractEvalListItemPosition);
                statusView = itemView.findViewById(R.id.daInteractEvalListItemStatus);
                enterButton = itemView.findViewById(R.id.daInteractEvalListItemEnter);
            }
        }
    }
}
