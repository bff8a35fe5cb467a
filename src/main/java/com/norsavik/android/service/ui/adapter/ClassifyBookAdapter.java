/*
 * Shows category entries as rows, each with a title and a cover image loaded by Glide, and opens
 * ClassifyListActivity for the entry that is tapped. setData copies the given entries into the
 * adapter's own list and redraws every row. onBindViewHolder reads that list by position, stamps
 * the category-derived isMusic flag on each entry, and wires the click to onBookClicked.
 */
package com.norsavik.android.service.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norsavik.android.service.R;
import com.norsavik.android.service.model.bean.ClassifyBookBean;
import com.norsavik.android.service.ui.classify.ClassifyListActivity;

import java.util.ArrayList;
import java.util.List;

public class ClassifyBookAdapter extends RecyclerView.Adapter<ClassifyBookAdapter.ClassifyBookViewHolder>{
    private Context context;
    private List<ClassifyBookBean> beans;
    /**
     * Compared against 1 in onBindViewHolder to set isMusic on every bound entry.
     */
    private int category;

    public ClassifyBookAdapter(Context context, int category){
        this.context = context;
        this.category = category;
        beans = new ArrayList<>();
    }

    /**
     * Starts ClassifyListActivity for the tapped entry through the adapter's context, so the bean
     * carries the isMusic value set at bind time.
     */
    private void onBookClicked(ClassifyBookBean bean, View view){
        ClassifyListActivity.start(context, bean);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassifyBookViewHolder holder, int position) {
            ClassifyBookBean bean = beans.get(position);
            // Set on the bean object itself at each bind, so any category other than 1 marks it as
            // music; for example, category 2 gives true and category 1 gives false.
            bean.isMusic = (category != 1);
            holder.title.setText(bean.name);
            Glide.with(context).load(bean.imageUrl).into(holder.cover);
            holder.itemView.setOnClickListener(view -> onBookClicked(bean, view));
    }

    @NonNull
    @Override
    public ClassifyBookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_classify_item, parent, false);
        return new ClassifyBookViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    /**
     * Clears and refills the adapter's own list rather than keeping the caller's, so later changes
     * to the argument do not reach the rows.
     */
    public void setData(List<ClassifyBookBean> _beans){
        beans.clear();
        beans.addAll(_beans);
        notifyDataSetChanged();
    }

    public class ClassifyBookViewHolder extends RecyclerView.ViewHolder{
        ImageView cover;
        TextView title;

        public ClassifyBookViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.classify_cover);
            title = itemView.findViewById(R.id.classify_title);
        }
    }
}
