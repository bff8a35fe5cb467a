/*
 * Feeds book entries into rows drawn by ServiceHorizontalView, binding each through
 * bindWithDateText with the adapter's source tag. Callers either replace the whole list with
 * setData or append pages with addData, and both redraw every row. onBindViewHolder maps each
 * entry to a type before binding.
 */
package com.norsavik.android.service.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavik.android.service.R;
import com.norsavik.android.service.model.bean.BookInfoBean;
import com.norsavik.android.service.ui.widgets.ServiceHorizontalView;

import java.util.ArrayList;
import java.util.List;

public class ClassifyBookListAdapter extends RecyclerView.Adapter<ClassifyBookListAdapter.ClassifyServiceViewHolder>{
    private Context context;
    private List<BookInfoBean> books;
    /**
     * Source tag handed unchanged to every row's bindWithDateText call.
     */
    private String from;

    public ClassifyBookListAdapter(Context context, String from){
        this.context = context;
        this.from = from;
        books = new ArrayList<>();
    }

    /**
     * Appends after the current entries, so repeated calls accumulate rows, and entries are not
     * checked for duplicates.
     */
    public void addData(List<BookInfoBean> _beans){
        books.addAll(_beans);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ClassifyServiceViewHolder holder, int position) {
        BookInfoBean bookInfoBean = books.get(position);
        // Type is 1 when a graphic book is present or audio info is absent, otherwise 2; for
        // example, no graphic book with audio info gives 2, while both present gives 1.
        int type = (bookInfoBean.getGraphicBook() != null || bookInfoBean.getAudioInfo() == null) ? 1 : 2;
        // The second argument is fixed at 1 and the date text is empty for every row.
        holder.serviceView.bindWithDateText(
                bookInfoBean.getId(),
                1,
                type,
                bookInfoBean.getName(),
                bookInfoBean.getCover(),
                bookInfoBean.getAuthor(),
                bookInfoBean.getDesc(),
                "",
                from
        );
    }

    @NonNull
    @Override
    public ClassifyServiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_classify_list_item, parent, false);
        return new ClassifyServiceViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Replaces all entries with the given references and redraws, so rows added earlier through
     * addData are dropped.
     */
    public void setData(List<BookInfoBean> _beans){
        books.clear();
        books.addAll(_beans);
        notifyDataSetChanged();
    }


    public class ClassifyServiceViewHolder extends RecyclerView.ViewHolder{
        ServiceHorizontalView serviceView;

        public ClassifyServiceViewHolder(@NonNull View itemView) {
            super(itemView);
            serviceView = itemView.findViewById(R.id.book_layout);
        }
    }
}
