/*
 * Shows study content items in a RecyclerView, each drawn by a ServiceHorizontalView that gets the
 * bean's fields on every bind. The bean holds ids and types as strings, so they are parsed to
 * numbers before binding. setBeans replaces the owned list and refreshes.
 */
package com.norsavik.android.branch.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavik.android.branch.R;
import com.norsavik.android.branch.ui.widgets.ServiceHorizontalView;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.libnet.bean.PartyStudyDataBean;

import java.util.ArrayList;
import java.util.List;

public class PartyStudyDataAdapter extends RecyclerView.Adapter<PartyStudyDataAdapter.PartyStudyDataHolder> {

  private Context context;
  private List<PartyStudyDataBean> beans;

  public PartyStudyDataAdapter(Context context) {
    this.context = context;
    beans = new ArrayList<>();
  }

  private void openDetail(PartyStudyDataBean bean) {

    int contentType = Integer.parseInt(bean.contentType);
    String bookType = bean.bookType;
    int type = bookType == null ? 0 : Integer.valueOf(bookType);
    String path = ARouterUtils.INSTANCE.getPathByContentTypeExtended(contentType, type);
    ARouterUtils.INSTANCE.navigateToContent(path, bean.contentId, bean.contentTitle, type);
  }

  @Override
  public void onBindViewHolder(@NonNull PartyStudyDataHolder holder, int position) {

    PartyStudyDataBean bean = beans.get(position);
    // contentId and contentType must be numeric strings; parseLong and parseInt throw
    // NumberFormatException otherwise, null included, and that exception ends the bind.
    long resource_type = Long.parseLong( bean.contentId );
    int contentType = Integer.parseInt(bean.contentType);
    String bookType = bean.bookType;
    // A null bookType maps to 0, while a non-numeric one throws just as contentType does.
    int type = bookType == null ? 0 : Integer.valueOf(bookType);
   // The view gets the parsed id, both types, the title, cover, resource, description, create time
   // and the fixed tag "servicelist".
   holder.serviceView.bindDataWithoutNew(resource_type,contentType,type,bean.contentTitle,bean.cover,bean.resource,bean.desc,bean.createTime,"servicelist");
  }

  @NonNull
  @Override
  public PartyStudyDataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context)
      .inflate(R.layout.serviceview_column_layout, parent, false);
    PartyStudyDataHolder holder = new PartyStudyDataHolder(view);
    return holder;
  }

  public void setBeans(List<PartyStudyDataBean> data) {
    // Copies into the owned list, so a null argument fails in addAll.
    beans.clear();
    beans.addAll(data);
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return beans.size();
  }

  class PartyStudyDataHolder extends RecyclerView.ViewHolder {

    ServiceHorizontalView serviceView;

    public PartyStudyDataHolder(View itemView) {
      super(itemView);

      serviceView = itemView.findViewById(R.id.book_layout);
    }
  }
}
