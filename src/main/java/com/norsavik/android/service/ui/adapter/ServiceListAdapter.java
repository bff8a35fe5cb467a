/*
 * Lists service records as ServiceHorizontalView rows. Each bind parses the record's content type
 * and optional book type from strings, then passes them with the record's text fields to
 * bindWithDateText. setData replaces the records and addServices appends to them, and both redraw
 * every row.
 */
package com.norsavik.android.service.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavik.android.service.R;
import com.norsavik.android.service.model.bean.ServiceInfoBean;
import com.norsavik.android.service.ui.widgets.ServiceHorizontalView;

import java.util.ArrayList;
import java.util.List;

public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ItemViewHolder> {

    private Context context;
    private List<ServiceInfoBean> services;

    public ServiceListAdapter(Context context) {
        this.context = context;
        services = new ArrayList<>();
    }

    /**
     * Appends to the existing records, so paged loading keeps earlier rows.
     */
    public void addServices(List<ServiceInfoBean> list) {
        services.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        ServiceInfoBean itemData = services.get(position);
        // contentType must hold a decimal integer, because Integer.parseInt throws
        // NumberFormatException for null or non-numeric text and the bind then fails.
        int contentType = Integer.parseInt(itemData.contentInfo.contentType);
        // Stays 0 when bookType is null or empty; a value such as "2" is parsed to 2, and
        // non-numeric text still throws.
        int bookType = 0;
        if(!TextUtils.isEmpty(itemData.contentInfo.bookType)){
            bookType = Integer.parseInt(itemData.contentInfo.bookType);
        }
        // Binds with the create time as date text. The source tag is always
        // "servicelist".
        holder.serviceView.bindWithDateText(
                itemData.contentId,
                contentType,
                bookType,
                itemData.contentInfo.contentTitle,
                itemData.contentInfo.cover,
                itemData.contentInfo.resource,
                itemData.contentInfo.desc,
                itemData.createTime,
                "servicelist"
        );
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_service_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    /**
     * Clears and then copies in the new records, so the caller's list is not held.
     */
    public void setData(List<ServiceInfoBean> list) {
        services.clear();
        services.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's ServiceHorizontalView once per inflated view, so each bind skips the
     * lookup.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ServiceHorizontalView serviceView;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            serviceView = itemView.findViewById(R.id.service_layout);
        }
    }
}
