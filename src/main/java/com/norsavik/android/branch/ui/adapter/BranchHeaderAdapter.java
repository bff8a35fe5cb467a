/*
 * Shows branch entries in a RecyclerView as an icon and a title, and on tap records a click event
 * and then navigates to the entry's app. Items come only from setBranches, which replaces the
 * whole list and refreshes. Each view holder looks up its three views once, at creation.
 */
package com.norsavik.android.branch.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norsavik.android.branch.R;
import com.norsavik.android.branch.model.bean.BranchBean;
import com.norsavik.android.core.utils.ZQAppTracer;
import com.norsavik.android.libarch.arouter.ARouterUtils;

import java.util.ArrayList;
import java.util.List;

public class BranchHeaderAdapter extends RecyclerView.Adapter<BranchHeaderAdapter.BranchHeaderViewHolder> {

  private Context context;
  /**
   * Owned list that starts empty, so getItemCount is 0 until setBranches is called.
   */
  private List<BranchBean> beans;

  public BranchHeaderAdapter(Context context) {
    this.context = context;
    beans = new ArrayList<>();
  }

  @NonNull
  @Override
  public BranchHeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.adapter_branch_header, parent, false);
    BranchHeaderViewHolder holder = new BranchHeaderViewHolder(view);
    return holder;
  }

  @Override
  public void onBindViewHolder(@NonNull BranchHeaderViewHolder holder, int position) {
    BranchBean bean = beans.get(position);

    holder.title.setText(bean.getName());
    // Glide loads the cover into the icon, and the request is tied to the adapter's context.
    Glide.with(context).load(bean.getCover()).into(holder.icon);

    // The listener is replaced on every bind and captures this position's bean, so a recycled row
    // always acts on its current entry.
    holder.backLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The event is sent before navigation, tagged with the bean's id and type and the fixed
        // source "departservice".
        ZQAppTracer.Companion.create("v4_click_appservice")
                .setResourceId(bean.getId())
                .setResourceType(bean.getType())
                .setFrom("departservice")
                .report();
        ARouterUtils.INSTANCE.navigateToApp(bean.getId(),bean.getType(),bean.getName(),bean.isToSubordinate());
      }
    });
  }

  public void setBranches(List<BranchBean> branches) {
    // Copies the entries into the adapter's own list, so later changes to the caller's list show
    // only after another call; a null argument fails in addAll.
    beans.clear();
    beans.addAll(branches);
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return beans.size();
  }

  class BranchHeaderViewHolder extends RecyclerView.ViewHolder {

    private View backLayout;
    private ImageView icon;
    private TextView title;

    public BranchHeaderViewHolder(@NonNull View itemView) {
      super(itemView);
      backLayout = itemView.findViewById(R.id.back_layout);
      icon = itemView.findViewById(R.id.icon_image);
      title = itemView.findViewById(R.id.title_tv);
    }
  }

}
