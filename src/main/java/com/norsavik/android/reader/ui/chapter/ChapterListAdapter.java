/*
 * Sectioned adapter for a full chapter list. It takes a flat chapter list plus volumes already
 * grouped from it, as BookChapterActivity builds them. It shows a header per volume with a
 * non-empty id, one row per chapter and no footers. On tap it reports the chapter's index in the
 * flat list to the listener.
 */
package com.norsavik.android.reader.ui.chapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsavik.android.reader.R;
import com.norsavik.android.reader.model.bean.BookChapterBean;
import com.norsavik.android.reader.model.bean.VolumeChapterBean;
import com.norsavik.android.reader.ui.widgets.stickyheaders.SectioningAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChapterListAdapter extends SectioningAdapter {

    private Context context;
    /**
     * Both lists are kept as given, not copied; the volumes must be grouped from this same list,
     * with the same chapter objects, for indexOf to find each row's chapter.
     */
    private List<BookChapterBean> chapters;
    private ArrayList<VolumeChapterBean> volumes;
    private OnChapterClickListener clickListener;
    private boolean headerVisible = true;

    public ChapterListAdapter(Context context, List<BookChapterBean> chapters, ArrayList<VolumeChapterBean> volumes) {
        this.context = context;
        this.chapters = chapters;
        this.volumes = volumes;
    }

    /**
     * Must be set before any row is tapped, since the click handler calls it directly.
     */
    public void setListener(OnChapterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getSectionCount() {
        return volumes.size();
    }

    @Override
    public int getItemCountInSection(int sectionIndex) {
        return volumes.get(sectionIndex).getVolumeList().size();
    }

    @Override
    public boolean isSectionHeaderVisible(int sectionIndex) {
        // With volumes from BookChapterActivity.buildVolumes only the first section can have an
        // empty id, so at most one header is hidden.
        return !TextUtils.isEmpty(volumes.get(sectionIndex).getVolumeId());
    }

    @Override
    public boolean isSectionFooterVisible(int sectionIndex) {
        // No footers are shown, so each section is its header, if any, plus its chapters.
        return false;
    }

    @Override
    public SectioningAdapter.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_chapter_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public SectioningAdapter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_chapter_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {

        VolumeChapterBean volume = volumes.get(sectionIndex);
        // A volume with an empty id gets no header: isSectionHeaderVisible answers for each
        // section.
        if (TextUtils.isEmpty(volume.getVolumeId())) {
            headerVisible = false;
        } else {
            headerVisible = true;
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
            headerViewHolder.titleView.setText(volume.getVolumeName());
        }
        isSectionHeaderVisible(sectionIndex);

    }

    @Override
    public void onBindItemViewHolder(SectioningAdapter.ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
        VolumeChapterBean volume = volumes.get(sectionIndex);
        BookChapterBean chapterBean = (BookChapterBean) volume.getVolumeList().get(itemIndex);

        ItemViewHolder holder = (ItemViewHolder) viewHolder;

        // Finds the chapter's position in the flat list, the index the reader expects; with equal
        // chapters it returns the first match.
        final int chapterIndex = chapters.indexOf(chapterBean);
        if (!TextUtils.isEmpty(chapterBean.getChapterName())) {
            holder.nameView.setText(chapterBean.getChapterName());
        } else {
            holder.nameView.setText("");
        }

        // itemView is the row's root view, so a tap anywhere on the row counts.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onChapterClick(chapterIndex);
            }
        });
    }

    /**
     * position is an index into the flat chapter list, not an adapter position that counts header
     * rows.
     */
    public interface OnChapterClickListener {

        void onChapterClick(int position);
    }

    public class HeaderViewHolder extends SectioningAdapter.HeaderViewHolder {
        private final TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.book_chapter_header);
        }
    }

    public class ItemViewHolder extends SectioningAdapter.ItemViewHolder {
        private final TextView nameView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.book_chapter_name);
        }
    }
}
