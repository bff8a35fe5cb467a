/*
 * Shows meeting summaries with type, title, location, time range and a colored status, and opens
 * the detail route on tap. setInfos replaces the list and addInfos appends to it, and both trigger
 * a full refresh. A constructor flag decides whether every row gets the bordered background.
 */
package com.norsavik.android.branch.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.branch.R;
import com.norsavik.android.libarch.utils.DateUtils;
import com.norsavik.android.libnet.bean.PartyMeetingListInfo;

import java.util.ArrayList;
import java.util.List;

public class PartyListAdapter extends RecyclerView.Adapter<PartyListAdapter.PartyListAdapterViewHolder> {

  private Context context;
  private List<PartyMeetingListInfo> infos;
  /**
   * Fixed for the adapter's lifetime; when false, each row keeps its layout's own background.
   */
  private boolean showBorder = false;

  public PartyListAdapter(Context context, boolean showBorder) {
    this.context = context;
    infos = new ArrayList<>();
    this.showBorder = showBorder;
  }

  public void addInfos(List<PartyMeetingListInfo> data) {
    // Appends after the existing items, so earlier rows stay when more are added; duplicates are
    // not filtered.
    infos.addAll(data);
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(@NonNull PartyListAdapterViewHolder holder, int position) {
    if (showBorder) {
      holder.background.setBackground(
          context.getResources().getDrawable(R.drawable.party_meeting_list_adapter_bg));
    }
    PartyMeetingListInfo info = infos.get(position);
    holder.typeView.setText(info.getMeetingType());
    holder.titleView.setText(info.getName());
    holder.locationView.setText(info.getLocation());
    // 会议跨度超过一天时只显示日期
    String time;
    // Start and end are millisecond values compared against 24 * 60 * 60 * 1000 = 86,400,000. Only
    // a span strictly longer than that shows two dates joined by "至"; a span of exactly one day or
    // less shows the start as date and time, then " -- " and just the end's hour and minute, such
    // as "-- 11:30".
    if (info.getEndTime() - info.getStartTime() > 24 * 60 * 60 * 1000) {
      time = DateUtils.formatDateWithPattern(info.getStartTime(), "yyyy/MM/dd") + "至"
          + DateUtils.formatDateWithPattern(info.getEndTime(), "yyyy/MM/dd");
    } else {
      time = DateUtils.formatDateWithPattern(info.getStartTime(), "yyyy/MM/dd HH:mm") + " -- "
          + DateUtils.formatDateWithPattern(info.getEndTime(), "HH:mm");
    }
    holder.timeView.setText(time);
    // 判断会议状态
    if (info.getStatus() == 0) {
      holder.stateView.setTextColor(context.getResources().getColor(R.color.party_meeting_will_begin));
      holder.stateView.setText(R.string.party_meeting_will_begin);
    } else if (info.getStatus() == 1) {
      holder.stateView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
      holder.stateView.setText(R.string.party_meeting_underway);
    } else if (info.getStatus() == 2) {
      holder.stateView.setTextColor(context.getResources().getColor(R.color.black_alpha_more));
      holder.stateView.setText(R.string.party_meeting_over);
    }

    // 跳转到详情
    holder.background.setOnClickListener(v -> {
      ARouter.getInstance().build("/branch/threeMeetingDetail")
          .withLong("content_id", info.getId())
          .navigation();
    });
  }

  @NonNull
  @Override
  public PartyListAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.adapter_party_list, parent, false);
    PartyListAdapterViewHolder holder = new PartyListAdapterViewHolder(view);
    return holder;
  }

  public void setInfos(List<PartyMeetingListInfo> data) {
    // Clears and then copies, so this call replaces everything added earlier through addInfos.
    infos.clear();
    infos.addAll(data);
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return infos.size();
  }

  class PartyListAdapterViewHolder extends RecyclerView.ViewHolder {
    private View background;
    private TextView typeView;
    private TextView titleView;
    private TextView timeView;
    private TextView stateView;
    private TextView locationView;

    public PartyListAdapterViewHolder(@NonNull View itemView) {
      super(itemView);
      background = itemView.findViewById(R.id.party_meeting_bg);
      typeView = itemView.findViewById(R.id.party_meeting_type);
      titleView = itemView.findViewById(R.id.party_meeting_title);
      timeView = itemView.findViewById(R.id.party_meeting_time);
      stateView = itemView.findViewById(R.id.party_meeting_state);
      locationView = itemView.findViewById(R.id.party_meeting_location);
    }
  }
}
