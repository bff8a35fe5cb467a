/*
 * Lists column book entries as ServiceHorizontalView rows, binding each with its date text and the
 * adapter's source tag. setData swaps the whole content while addData appends more entries. Both
 * copy references into the adapter's own list and redraw all rows.
 */
package com.norsavik.android.service.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavik.android.service.R;
import com.norsavik.android.service.model.bean.ColumnBookBean;
import com.norsavik.android.service.ui.widgets.ServiceHorizontalView;

import java.util.ArrayList;
import java.util.List;

public class ColumnDataAdapter extends RecyclerView.Adapter<ColumnDataAdapter.BookViewHolder> {

    private Context context;
    private List<ColumnBookBean> beans;
    /**
     * Source tag forwarded to every row's bindWithDateText call.
     */
    private String from;

    public ColumnDataAdapter(Context context, String from) {
        this.context = context;
        this.from = from;
        beans = new ArrayList<>();
    }

    /**
     * Appends to the current list, so calling it once per loaded page keeps earlier rows in place.
     */
    public void addData(List<ColumnBookBean> _beans){
        beans.addAll(_beans);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, int position) {
        ColumnBookBean bookInfoBean = beans.get(position);
        // A content type of 0 is replaced by 1 before binding and every other value passes
        // through, so 0 becomes 1 and 3 stays 3.
        int contentType = bookInfoBean.getContentType() == 0 ? 1 : bookInfoBean.getContentType();
        holder.bookView.bindWithDateText(
                bookInfoBean.getId(),
                contentType,
                bookInfoBean.getType(),
                bookInfoBean.getTitle(),
                bookInfoBean.getCover(),
                bookInfoBean.getSource(),
                bookInfoBean.getDesc(),
                bookInfoBean.getDate(),
                from
                );
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.refresh_column_book_item, parent, false);
        return new BookViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    /**
     * Clears and then refills, so after the call the rows show exactly the given entries in their
     * given order.
     */
    public void setData(List<ColumnBookBean> _beans){
        beans.clear();
        beans.addAll(_beans);
        notifyDataSetChanged();
    }

    class BookViewHolder extends RecyclerView.ViewHolder{
        private ServiceHorizontalView bookView;

        public BookViewHolder(View itemView) {
            super(itemView);
            bookView = itemView.findViewById(R.id.bookview);
        }
    }
}
