/*
 * Renders a ranking list that can have a header view at position 0. Once addHeaderView sets
 * headerView, getItemCount adds one and getItemViewType marks position 0 as TYPE_HEADER.
 * onCreateViewHolder then wraps that same view, and onBindViewHolder shifts every other position
 * down by one to index rankList. tabPosition chooses the score text: 0 shows credits, and any
 * other value shows reading time. Rows ranked 1 to 3 get colored, larger rank numbers and 72dp
 * rows; other rows are 60dp.
 */
package com.norsavik.android.auth.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norsavik.android.auth.R;
import com.norsavik.android.auth.model.bean.UserCreditRankBean;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.ui.widgets.MoneyTextView;
import com.norsavik.android.libarch.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 排行榜适配器
 * */
public class RankRecycleAdapter extends RecyclerView.Adapter<RankRecycleAdapter.MyHolder> {

    public static final int TYPE_HEADER = 0;  // 说明是带有Header的

    public static final int TYPE_ITEM = TYPE_HEADER + 1;  // 说明是不带有header的
    private Context context;
    private List<UserCreditRankBean> rankList;
    private int tabPosition;
    private String fragmentTag;
    private View headerView;
    /**
     * Holds the label of the row being bound. Each bind overwrites it, so it means nothing between
     * binds.
     */
    private String scoreLabel;

    public RankRecycleAdapter(int tabPosition, String fragmentTag) {
        this.fragmentTag = fragmentTag;
        this.tabPosition = tabPosition;

        rankList = new ArrayList<>();
    }

    public View getHeaderView() {
        return headerView;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // The header belongs to the caller; nothing is bound into it.
        if (getItemViewType(position) == TYPE_HEADER) return;

        UserCreditRankBean bean = new UserCreditRankBean();
        // Example: with a header, adapter position 3 shows rankList index 2.
        if (headerView != null) {
            bean = rankList.get(position - 1);   // 这里的bean要根据有没有headview要做处理，item的数据比Layout地下一层
        } else {
            bean = rankList.get(position);   // 这里的bean要根据有没有headview要做处理，item的数据比Layout地下一层
        }

        if (tabPosition == 0) {//学习排行
            scoreLabel = bean.getCredit() + "学分";
        } else {//时间排行
            // The value is labelled in minutes. For example, 45 gives "45分钟", and 135 gives 135/60
            // = 2 and 135%60 = 15, so "2小时15分钟".
            long StudyTime = bean.getReadTime();
            if (StudyTime < 60) {
                scoreLabel = String.valueOf(StudyTime % 60) + "分钟";
            } else {
                scoreLabel = String.valueOf(StudyTime / 60) + "小时" + String.valueOf(StudyTime % 60) + "分钟";
            }
        }

        long sort = bean.getSort();
        holder.rowText.setText(String.valueOf(sort));
        // For guests, a name longer than 8 characters shows as "游客_" plus its first 8 characters.
        // A name of 8 characters or fewer shows only "游客". getUserName must not return null on
        // this path.
        if (UserManager.Companion.getInstance2().getLoginState() == UserManager.Companion.getLoginStateGuest()) {   // 如果是游客登录
            String nickName = bean.getUserName();
            if (nickName.length() > 8) {
                nickName = "游客_" + nickName.substring(0, 8);
            } else {
                nickName = "游客";
            }
            holder.memberName.setText(nickName);
        } else {
            holder.memberName.setText(bean.getUserName());
        }

        if (TextUtils.isEmpty(bean.getStructureName())) {
            holder.departmentText.setVisibility(View.GONE);
        } else {
            holder.departmentText.setVisibility(View.VISIBLE);
            holder.departmentText.setText(bean.getStructureName());
        }

        holder.scoreText.setText(scoreLabel);
        Glide.with(context)
                .load(bean.getImage())
                .apply(RequestOptions.placeholderOf(R.drawable.user_info_head_male).error(R.drawable.user_info_head_male).circleCrop())
                .into(holder.icon);


        if (sort == 1 || sort == 2 || sort == 3) {
            holder.rowText.setTextSize(16);
            if (sort == 1) {
                holder.rowText.setTextColor(context.getResources().getColor(R.color.rank_list_first));
            } else if (sort == 2) {
                holder.rowText.setTextColor(context.getResources().getColor(R.color.rank_list_second));
            } else {
                holder.rowText.setTextColor(context.getResources().getColor(R.color.rank_list_third));
            }

            ViewGroup.LayoutParams params = holder.linearLayout.getLayoutParams();

            // Text size, color, icon scale and row height are set in both branches because
            // recycled holders still carry the previous row's values.
            holder.icon.setScaleX(1f);
            holder.icon.setScaleY(1f);

            params.height = BitmapUtils.dpToPx(context, 72);

            holder.linearLayout.setLayoutParams(params);
        } else {
            holder.rowText.setTextSize(14);
            holder.rowText.setTextColor(context.getResources().getColor(R.color.black));

            holder.icon.setScaleX(0.9f);
            holder.icon.setScaleY(0.9f);

            ViewGroup.LayoutParams params = holder.linearLayout.getLayoutParams();
            params.height = BitmapUtils.dpToPx(context, 60);

            holder.linearLayout.setLayoutParams(params);
        }

        // With a header, position equals rankList.size() only on the last row. Example: a header
        // plus 5 items hides the divider at position 5.
        if (position == rankList.size()) {   // rankList.size()
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header is reused as it is and never inflated. A TYPE_HEADER request without a header
        // falls through to a normal row.
        if (headerView != null && viewType == TYPE_HEADER) {
            return new MyHolder(headerView);
        }

        // The context comes from the first parent that inflates a row, and binding needs it for
        // Glide and the colors.
        if (context == null) {
            context = parent.getContext();
        }
        View viewItem = LayoutInflater.from(context).inflate(R.layout.recyclerview_ranklist_item, parent, false);

        return new MyHolder(viewItem);
    }

    public void addHeaderView(View headerView) {
        this.headerView = headerView;
        notifyItemInserted(0);
    }

    public void setData(List<UserCreditRankBean> userCreditRankBeans) {
        rankList.clear();
        rankList.addAll(userCreditRankBeans);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // rankList is set in the constructor and never reassigned, so the count is its size, plus
        // one while a header is set.
        return rankList != null && headerView != null ? rankList.size() + 1 : rankList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerView != null) {
            return TYPE_HEADER;
        }

        return TYPE_ITEM;
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private View linearLayout;
        private TextView rowText;
        private TextView memberName;
        private TextView departmentText;
        private MoneyTextView scoreText;
        private ImageView icon;
        private View lineView;

        public MyHolder(View itemView) {
            super(itemView);

            // Header holders skip the view lookups and keep null fields. This works because
            // onBindViewHolder returns before touching them for TYPE_HEADER.
            if (itemView == headerView) return;


            linearLayout = itemView.findViewById(R.id.rank_list_linearLayout);
            rowText = itemView.findViewById(R.id.rank_list_rowTV);
            memberName = itemView.findViewById(R.id.rank_list_memberTV);
            departmentText = itemView.findViewById(R.id.rank_list_belong_department);
            scoreText = itemView.findViewById(R.id.rank_list_score);
            icon = itemView.findViewById(R.id.rank_list_icon);
            lineView = itemView.findViewById(R.id.rank_list_line);
        }
    }
}
