/*
 * Shows the reader's chapter index as volume sections with sticky headers, highlights the current
 * chapter and jumps the reader to a tapped one. Chapters arrive from outside through showChapters
 * or updateSelection; both feed CatalogIndexAdapter.setData, which copies them, regroups them into
 * volumes and refreshes. Both use views made in onCreateView, so they must not be called before
 * the view exists. A tap calls jumpToChapter on the BookReaderActivity stored in onAttach, with
 * the chapter's index in the flat list.
 */
package com.norsavik.android.reader.ui.chapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavik.android.libarch.mvp.BaseFragment;
import com.norsavik.android.libnet.http.ApiException;
import com.norsavik.android.reader.R;
import com.norsavik.android.reader.model.bean.BookChapterBean;
import com.norsavik.android.reader.model.bean.VolumeChapterBean;
import com.norsavik.android.reader.ui.BookReaderActivity;
import com.norsavik.android.reader.ui.widgets.DividerItemDecoration;
import com.norsavik.android.reader.ui.widgets.stickyheaders.SectioningAdapter;
import com.norsavik.android.reader.ui.widgets.stickyheaders.StickyHeaderLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CatalogIndexFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private View emptyLayout;
    private CatalogIndexAdapter indexAdapter;
    private BookReaderActivity readerActivity;
    /**
     * Flat-list index of the highlighted chapter; starts at 0, so the first chapter is highlighted
     * until updateSelection runs.
     */
    private int selectedIndex = 0;

    public CatalogIndexFragment() {
        // Required empty public constructor
    }

    public static CatalogIndexFragment newInstance() {
        CatalogIndexFragment fragment = new CatalogIndexFragment();

        return fragment;
    }

    @Override
    public void setPresenter() {

    }

    /**
     * Null or empty input only shows the empty layout; the adapter keeps whatever chapters it had.
     */
    public void showChapters(List<BookChapterBean> chapters) {
        if (chapters != null && chapters.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            indexAdapter.setData(chapters);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }

    }

    public void updateSelection(int selectIndex, List<BookChapterBean> chapters) {
        // setData runs first so the section sizes read below come from the new list.
        indexAdapter.setData(chapters);
        selectedIndex = selectIndex;
        // Each visible volume header up to the chapter's volume takes a row before it.
        int position = selectIndex;
        // Example: section A with 3 chapters and section B with 2, both with headers, selectIndex
        // 3. s=0: start 0 ≤ 3, +1 gives 4, start becomes 3; s=1: start 3 ≤ 3, +1 gives 5, start
        // becomes 5; loop ends. Rows are 0 header A, 1-3 chapters 0-2, 4 header B, 5 chapter 3.
        for (int s = 0, start = 0; s < indexAdapter.getSectionCount() && start <= selectIndex; s++) {
            position += indexAdapter.isSectionHeaderVisible(s) ? 1 : 0;
            start += indexAdapter.getItemCountInSection(s);
        }
        // The position counts header rows; footers are never visible, so there are no footer rows
        // to add.
        recyclerView.scrollToPosition(position);
        // setData's refresh ran before selectedIndex changed, so this rebind clears the old
        // highlight and draws the new one.
        indexAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null && context instanceof BookReaderActivity) {
            // Only a BookReaderActivity host is kept; chapter taps call it, and onDetach clears
            // it.
            readerActivity = (BookReaderActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_catalog_index, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        indexAdapter = new CatalogIndexAdapter();
        StickyHeaderLayoutManager layoutManager = new StickyHeaderLayoutManager();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(indexAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        emptyLayout = view.findViewById(R.id.empty_layout);

        return view;
    }

    public void reload() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        readerActivity = null;
    }

    /**
     * An ApiException shows its own message; any other error shows libarch's loading_error string.
     */
    @Override
    public void onNetworkError(Throwable e) {
        int resId;
        if(e instanceof ApiException){
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }else{
            resId = com.norsavik.android.libarch.R.string.loading_error;
            Toast.makeText(getContext(), getString(resId), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps the flat chapter list onto SectioningAdapter sections, one per volume, with a header
     * only for a volume with a non-empty id and no footers.
     */
    public class CatalogIndexAdapter extends SectioningAdapter {

        private boolean headerVisible = true;
        /**
         * The adapter's own copy, changed only in setData; the volumes hold subList views of it.
         */
        private List<BookChapterBean> chapters = new ArrayList<>();

        private List<VolumeChapterBean> volumes = new ArrayList<>();

        /**
         * Same grouping as BookChapterActivity.buildVolumes, over this adapter's chapters into
         * volumes. Example with ids "", "", A, A: the empty first id seeds the run, i=2 closes
         * [0,2) as a headerless section, and i=3, being last, closes [2,4) as A.
         */
        private void buildVolumeList() {
            volumes.clear();

            if (chapters != null && chapters.size() > 0) {

                String volumeId = chapters.get(0).getVolumeId();
                String volumeName = chapters.get(0).getVolumeName();

                int start = 0;
                BookChapterBean chapterBean;
                VolumeChapterBean volume;
                for (int i = 0; i < chapters.size(); i++) {
                    chapterBean = chapters.get(i);
                    // the final run is closed whatever its volumeId
                    if (!TextUtils.isEmpty(chapterBean.getVolumeId()) || i == chapters.size() - 1) {
                        // A non-empty id that differs closes [start, i) and starts a new run at i;
                        // an empty id never starts a run.
                        if (!TextUtils.isEmpty(chapterBean.getVolumeId()) && !volumeId.equals(chapterBean.getVolumeId())) {
                            volume = new VolumeChapterBean();
                            volume.setVolumeList(chapters.subList(start, i));
                            volume.setVolumeName(volumeName);
                            volume.setVolumeId(volumeId);
                            volumes.add(volume);

                            volumeId = chapterBean.getVolumeId();
                            volumeName = chapterBean.getVolumeName();

                            start = i;
                            // a new volume starting at the last chapter must still be closed
                            if (i == chapters.size() - 1) {
                                volume = new VolumeChapterBean();
                                volume.setVolumeList(chapters.subList(start, i + 1));
                                volume.setVolumeName(volumeName);
                                volume.setVolumeId(volumeId);
                                volumes.add(volume);
                            }
                        } else if (i == chapters.size() - 1) {
                            volume = new VolumeChapterBean();
                            volume.setVolumeList(chapters.subList(start, i + 1));
                            volume.setVolumeName(volumeName);
                            volume.setVolumeId(volumeId);
                            volumes.add(volume);
                        }
                    }

                }

            }
        }

        public void setData(List<BookChapterBean> chapters) {
            // Clearing and refilling this list invalidates the old subList views, so
            // buildVolumeList must run before the volumes are read again.
            this.chapters.clear();
            this.chapters.addAll(chapters);
            buildVolumeList();
            // Refreshes after the volumes are rebuilt, so sections are counted from the new
            // grouping.
            notifyAllSectionsDataSetChanged();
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
            // New runs start only on a non-empty id, so at most the first section, seeded by an
            // empty-id first chapter, lacks a header.
            return !TextUtils.isEmpty(volumes.get(sectionIndex).getVolumeId());
        }

        @Override
        public boolean isSectionFooterVisible(int sectionIndex) {
            // No footers, which updateSelection relies on when it counts only header rows.
            return false;
        }

        @Override
        public SectioningAdapter.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.recycler_chapter_header,
                    parent, false);
            return new HeaderViewHolder(view);
        }

        @Override
        public SectioningAdapter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.recycler_chapter_item,
                    parent, false);
            return new IndexViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder viewHolder, int sectionIndex,
                                           int headerUserType) {

            // A volume with an empty id, formed by a run of chapters without one, gets no header:
            // isSectionHeaderVisible answers for each section.
            VolumeChapterBean volume = volumes.get(sectionIndex);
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
        public void onBindItemViewHolder(SectioningAdapter.ItemViewHolder viewHolder, final int sectionIndex, int itemIndex,
                                         int itemUserType) {
            VolumeChapterBean volume = volumes.get(sectionIndex);
            final BookChapterBean chapterBean = (BookChapterBean) volume.getVolumeList().get(itemIndex);

            IndexViewHolder holder = (IndexViewHolder) viewHolder;

            // Volume items are the same objects as in chapters, since volumes are subList views of
            // it, so indexOf finds the row's chapter; it returns the first match by equals.
            final int chapterIndex = chapters.indexOf(chapterBean);
            if (chapterIndex == selectedIndex) {
                holder.nameView.setTextColor(getResources().getColor(R.color.readerAccent));
            } else {
                holder.nameView.setTextColor(getResources().getColor(R.color.gray));
            }
            if (!TextUtils.isEmpty(chapterBean.getChapterName())) {
                holder.nameView.setText(chapterBean.getChapterName());
            } else {
                holder.nameView.setText("");
            }

            // Captures the flat index found at bind time and hands it to the reader activity on
            // tap.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    readerActivity.jumpToChapter(chapterIndex);
                }
            });
        }

        public class HeaderViewHolder extends SectioningAdapter.HeaderViewHolder {
            TextView titleView;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.book_chapter_header);
            }
        }

        public class IndexViewHolder extends SectioningAdapter.ItemViewHolder {
            View rootView;
            TextView nameView;

            public IndexViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                nameView = itemView.findViewById(R.id.book_chapter_name);
            }
        }
    }
}
