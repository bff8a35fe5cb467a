/*
 * Lists meeting check-ins, each row showing a rounded avatar, a name, an optional organization
 * line and a status label. setCheckins replaces the owned list and refreshes. onBindViewHolder
 * reads each bean and sets every visibility again on each bind.
 */
package com.norsavik.android.branch.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.norsavik.android.branch.R;
import com.norsavik.android.libarch.utils.BitmapUtils;
import com.norsavik.android.libnet.bean.PartyMeetingCheckinsBean;

import java.util.ArrayList;
import java.util.List;

public class PartyCheckinsListAdapter extends RecyclerView.Adapter<PartyCheckinsListAdapter.PartyCheckinsHolder> {

  private Context context;
  private List<PartyMeetingCheckinsBean> beans;

  public PartyCheckinsListAdapter(Context context) {
    this.context = context;
    beans = new ArrayList<>();
  }

  @Override
  public void onBindViewHolder(PartyCheckinsHolder holder, final int position) {
    PartyMeetingCheckinsBean bean = beans.get(position);
    // Corners are rounded by 5 dp converted to pixels, and the default head image shows while
    // loading and when the load fails.
    Glide.with(context).load(bean.userHead)
        .apply(RequestOptions.bitmapTransform(new RoundedCorners(BitmapUtils.dpToPx(context, 5)))
            .placeholder(R.drawable.user_info_head_male)
            .error(R.drawable.user_info_head_male)).into(holder.icon);
    holder.name.setText(bean.username);
    // Both branches set visibility because holders are recycled; otherwise a row without an
    // organization could keep a previous row's visible text.
    if (TextUtils.isEmpty(bean.organization)){
      holder.department.setVisibility(View.GONE);
    } else {
      holder.department.setText(bean.organization);
      holder.department.setVisibility(View.VISIBLE);
    }

    // Only status 2 shows the label and every other value hides it, again set on each bind because
    // holders are recycled.
    if (bean.status != 2) {
      holder.status.setVisibility(View.GONE);
    } else {
      holder.status.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public PartyCheckinsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context)
        .inflate(R.layout.recycleview_party_checkins_item, parent, false);
    return new PartyCheckinsHolder(view);
  }

  /**
   * Entries are copied into the owned list, so the caller can change its list afterwards without
   * affecting the display; a null argument fails in addAll.
   */
  public void setCheckins(List<PartyMeetingCheckinsBean> beanList) {
    beans.clear();
    beans.addAll(beanList);
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return beans.size();
  }

  class PartyCheckinsHolder extends RecyclerView.ViewHolder {
    private ImageView icon;
    private TextView name;
    private TextView department;
    private TextView status;

    public PartyCheckinsHolder(View itemView) {
      super(itemView);
      icon = itemView.findViewById(R.id.party_checkins_icon);
      name = itemView.findViewById(R.id.party_checkins_name);
      department = itemView.findViewById(R.id.party_checkins_department);
      status = itemView.findViewById(R.id.party_checkins_status);
    }
  }
}
