/*
 * Shows medals in a RecyclerView. setData replaces the adapter's own list and asks for a full
 * rebind. onCreateViewHolder inflates one item layout per row. onBindViewHolder fills in the
 * medal's name and structure name, and loads its image with Glide.
 */
package com.norsavik.android.auth.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norsavik.android.auth.R;
import com.norsavik.android.auth.model.bean.MedalBean;

import java.util.ArrayList;
import java.util.List;

/*
* 勋章墙页面adapter
* */
public class MedalWallAdapter extends RecyclerView.Adapter<MedalWallAdapter.MedalViewHolder> {

    /**
     * The adapter keeps its own list. setData copies the entries into it, so later changes to the
     * caller's list do not show until setData is called again.
     */
    private List<MedalBean> medals;
    /**
     * Used both to inflate rows and to start Glide requests.
     */
    private Context context;

    public MedalWallAdapter(Context context) {
        this.context = context;
        medals = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(MedalViewHolder holder, int position) {

        MedalBean medalBean = medals.get(position);
        holder.name.setText(medalBean.getName());
        holder.organization.setText(medalBean.getStructureName());
        // The male avatar drawable serves as both the placeholder and the error image, and
        // circleCrop makes every cover round.
        Glide.with(context)
                .load(medalBean.getImage())
                .apply(RequestOptions.placeholderOf(R.drawable.user_info_head_male).error(R.drawable.user_info_head_male).circleCrop())
                .into(holder.cover);
    }

    @Override
    public MedalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_medalwall_item, parent, false);
        return new MedalViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return medals.size();
    }

    /**
     * data must not be null, because addAll would throw after the old contents were already
     * cleared.
     */
    public void setData(List<MedalBean> data) {
        medals.clear();
        medals.addAll(data);
        notifyDataSetChanged();
    }

    class MedalViewHolder extends RecyclerView.ViewHolder {

        ImageView cover; //勋章图片
        TextView name; //勋章名字
        TextView organization; //所属机构

        public MedalViewHolder(View itemView) {
            super(itemView);

            cover = itemView.findViewById(R.id.cover);
            name = itemView.findViewById(R.id.name);
            organization = itemView.findViewById(R.id.organization);
        }
    }
}
