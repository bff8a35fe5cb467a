/*
 * Shows a list of UserReaderColumnBean rows, each with an icon loaded through Glide, a type
 * description, a formatted read time and a read-count sentence. An optional single footer view can
 * follow the rows. setData replaces the rows and setFooterView adds the footer. Both getItemCount
 * and getItemViewType depend on whether footerView is set, so the footer always sits at position
 * data.size(). onCreateViewHolder wraps the footer view directly, and InnerViewHolder skips the
 * child lookups for it. That is why onBindViewHolder must return before touching the holder's
 * views for the footer type.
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
import com.norsavik.android.libarch.ui.widgets.MoneyTextView;
import com.norsavik.android.libarch.utils.DateUtils;
import com.norsavik.android.libnet.bean.UserReaderColumnBean;

import java.util.ArrayList;
import java.util.List;

public class StudyRankAdapter extends RecyclerView.Adapter<StudyRankAdapter.InnerViewHolder> {

    /**
     * Used both for Glide loading and for inflating row layouts.
     */
    private Context context;
    /**
     * Owned by the adapter; setData copies the caller's elements into it rather than keeping the
     * caller's list.
     */
    private List<UserReaderColumnBean> data;

    /**
     * Null means no footer; once set, it adds one extra position at the end of the list.
     */
    private View footerView;
    private static final int VIEW_TYPE_FOOTER = 1;
    private static final int VIEW_TYPE_ITEM = 2;


    public StudyRankAdapter(Context context) {
        this.context = context;
        data = new ArrayList();
    }


    public View getFooterView() {
        return footerView;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // The footer holder's icon, title, time and count fields stay null, so binding must stop
        // here for it.
        if (viewType == VIEW_TYPE_FOOTER){
            return;
        }
        if(data.size() < 1){
            return;
        }
        UserReaderColumnBean userReaderColumnBean = data.get(position);

        // The same drawable is used while loading and on failure, so a row never shows an empty
        // icon slot.
        Glide.with(context)
                .load(userReaderColumnBean.getIconUrl())
                .apply(RequestOptions.placeholderOf(R.drawable.rank_type_book)
                        .error(R.drawable.rank_type_book))
                .into(holder.icon);
        holder.title.setText(userReaderColumnBean.getTypeDesc());//阅读类别
        // A zero or negative read time hides the time view entirely instead of showing a formatted
        // zero.
        if (userReaderColumnBean.getReadTime() > 0 ){
            String s = DateUtils.formatDuration(userReaderColumnBean.getReadTime());
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setMoneyText(s);//阅读时间
        } else {
            holder.time.setVisibility(View.GONE);
        }

        int readCount = userReaderColumnBean.getReadCount();
        // descMode is a template that must contain "{n}"; otherwise a fixed placeholder text is
        // shown. For example, a template of "read {n}" with readCount 3 becomes "read 3".
        if (TextUtils.isEmpty(userReaderColumnBean.getDescMode()) || !userReaderColumnBean.getDescMode().contains("{n}")){
            holder.count.setText("无数据");
        }else {
            String descMode = userReaderColumnBean.getDescMode().replace("{n}",String.valueOf(readCount));
            holder.count.setMoneyText(descMode);  //阅读本数
        }
    }

    @Override
    public StudyRankAdapter.InnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A footer holder is made only when a footer exists; otherwise every view type inflates a
        // normal row.
        if (footerView != null && viewType == VIEW_TYPE_FOOTER) {
            return new InnerViewHolder(footerView);
        }
        View v = LayoutInflater.from(context).inflate(R.layout.recycler_study_rank_item,parent,false);
        return new InnerViewHolder(v);

    }

    @Override
    public int getItemCount() {
        // For example, 4 rows plus a footer gives 5 positions.
        return footerView != null?data.size() + 1:data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(footerView == null) {
            return VIEW_TYPE_ITEM;
        }
        // With 4 rows and a footer, position 4 is the footer and positions 0 to 3 are rows.
        if (position == getItemCount() - 1){
            //设置footerView的viewType
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM;
    }

    /**
     * 设置foot参数
     * @param footerView
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // The count already includes the new footer here, so the insertion is reported at the last
        // position.
        notifyItemInserted(getItemCount() - 1);
    }

    public void setData(List<UserReaderColumnBean> userReaderColumnBeans) {
        // Clearing first makes this a full replacement, not an append.
        data.clear();
        data.addAll(userReaderColumnBeans);
        notifyDataSetChanged();
    }


    class InnerViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView title;
        MoneyTextView time;
        MoneyTextView count;


        InnerViewHolder(View v) {
            super(v);
            // The footer's own view is not searched for row children, so its holder fields stay
            // null.
            if(v == footerView) {

            } else {
                icon = (ImageView) v.findViewById(R.id.rank_icon);
                title = (TextView) v.findViewById(R.id.rank_title);
                time = (MoneyTextView) v.findViewById(R.id.rank_time);
                count = (MoneyTextView) v.findViewById(R.id.rank_count);

            }
        }
    }
}
