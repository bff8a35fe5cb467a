/*
 * Binds reading-footprint records to rows, each shown by a ServiceHorizontalView. The fragment
 * appends pages with addRecords, empties the list with clearRecords before a reload, or replaces
 * it with setData; each of these calls rebinds the whole list. Rows whose content type is 1 open
 * their content through ARouter when tapped.
 */
package com.norsavik.android.reader.ui.mark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.reader.R;
import com.norsavik.android.reader.model.bean.RecordBean;
import com.norsavik.android.reader.ui.widgets.ServiceHorizontalView;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读足迹数据适配器
 */
public class UserFootprintDataAdapter extends RecyclerView.Adapter<UserFootprintDataAdapter.ItemViewHolder> {

    private Context context;
    /**
     * Owned by the adapter. Callers' lists are copied in with addAll, so later changes to those
     * lists do not reach this one.
     */
    private List<RecordBean> records;

    public UserFootprintDataAdapter(Context context) {
        this.context = context;
        this.records = new ArrayList<>();
    }

    /**
     * Appends rather than replaces, so each new page appears after the rows already shown.
     */
    public void addRecords(List<RecordBean> recordBeans){
        this.records.addAll(recordBeans);
        notifyDataSetChanged();
    }

    public void clearRecords(){
        this.records.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        final RecordBean recordBean = this.records.get(position);
        int contentType = recordBean.getContentType();
        final int bookType = recordBean.getBookType();
        // Every row is bound with the literal "footprint" as its last argument, the same value the
        // click routes send as trace_from.
        holder.serviceView.setData(
                recordBean.getContentId(),
                contentType,
                bookType,
                recordBean.getContentName(),
                recordBean.getCover(),
                recordBean.getAuthor(),
                recordBean.getDescription(),
                recordBean.getModifyTime(),
                "footprint");
        // Only content type 1 gets a click handler from this method. A bookType of 1 opens the
        // reader route and any other book type opens the music route; both pass the content id as
        // book_id.
        if (1 == contentType){
            holder.serviceView.setOnClickListener(view -> {
                if (1 == bookType){
                    ARouter.getInstance().build("/reader/reader")
                            .withLong("book_id", recordBean.getContentId())
                            .withString("trace_from", "footprint")
                            .navigation();
                }else {
                    ARouter.getInstance().build("/inner/music")
                            .withLong("book_id", recordBean.getContentId())
                            .withString("trace_from", "footprint")
                            .navigation();
                }
            });
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_footprint_item, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Replaces the list in one step: it clears, copies the new records in, and rebinds.
     */
    public void setData(List<RecordBean> recordBeans){
        this.records.clear();
        this.records.addAll(recordBeans);
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{
        ServiceHorizontalView serviceView;
        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            serviceView = itemView.findViewById(R.id.service_layout);
        }
    }
}
