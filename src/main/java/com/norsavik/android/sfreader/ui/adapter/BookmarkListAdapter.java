/*
 * Supplies a RecyclerView with bookmark rows: onCreateViewHolder inflates the bookmark item layout
 * into a plain holder that keeps no view references. The count it reports is fixed at zero, so the
 * list shows no rows and binding sets nothing. refresh and updateData both just ask the
 * RecyclerView to rebind.
 */
package com.norsavik.android.sfreader.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavik.android.sfreader.R;

import java.util.ArrayList;

public class BookmarkListAdapter extends RecyclerView.Adapter<BookmarkListAdapter.InnerViewHolder> {

    private ArrayList<Object> items;
    private Context context;

    public BookmarkListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public InnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params from the
        // parent and leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_bookmark_item, parent, false);
        return new InnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final InnerViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }


    public void updateData() {
        notifyDataSetChanged();
    }

    public class InnerViewHolder extends RecyclerView.ViewHolder {

        public InnerViewHolder(View itemView) {
            super(itemView);
        }
    }

}
