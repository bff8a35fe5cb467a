/*
 * Flattens sections into adapter positions: section by section, an optional header row followed by
 * that section's item rows. getItemCount sums these sizes, and locate walks the same sizes from
 * the first section on every call, so getItemViewType and binding take time that grows with the
 * number of sections. The two must agree, so a subclass's counts and header visibility must not
 * change between notifications. Header and item user types are always passed to subclasses as 0.
 */
package com.norsavik.android.reader.ui.widgets.stickyheaders;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter over sections (e.g. the volumes of a book): each section is a header row, when visible,
 * followed by its item rows. Subclasses answer the section and item counts and create and bind the rows.
 */
public abstract class SectioningAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract int getSectionCount();

    public abstract int getItemCountInSection(int sectionIndex);

    public abstract boolean isSectionHeaderVisible(int sectionIndex);

    public abstract boolean isSectionFooterVisible(int sectionIndex);

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType);

    public abstract void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType);

    public abstract void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType);

    public void notifyAllSectionsDataSetChanged() {
        notifyDataSetChanged();
    }

    /**
     * {section, item} of an adapter position; item is -1 for a section header.
     */
    private int[] locate(int position) {
        // Example: section 0 has a header and 3 items, section 1 has no header and 2 items.
        // Position 0 gives {0,-1} and position 3 gives {0,2}. At position 4, section 0's size 4 is
        // used up, so start becomes 4 and the result is {1,0}.
        int start = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            int header = isSectionHeaderVisible(s) ? 1 : 0;
            int size = header + getItemCountInSection(s);
            if (position < start + size) {
                return new int[]{s, position - start - header};
            }
            start += size;
        }
        // A position at or past the total row count has no section and throws.
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            count += (isSectionHeaderVisible(s) ? 1 : 0) + getItemCountInSection(s);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // A negative item index marks a header row. This decides which holder subclass
        // onCreateViewHolder builds and onBindViewHolder casts to.
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent, 0) : onCreateItemViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] < 0) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, at[0], 0);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, at[0], at[1], 0);
        }
    }
}
