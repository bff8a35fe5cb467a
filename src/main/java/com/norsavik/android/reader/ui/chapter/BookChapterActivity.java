/*
 * Shows a book's full chapter list grouped into volumes under sticky headers and opens the reader
 * at a tapped chapter. start hands over the chapters in a static field and the Book in the Intent.
 * onCreate takes both, titles the toolbar from the book name, groups the chapters with
 * buildVolumes and gives the flat list and the volumes to ChapterListAdapter. A tap reports the
 * chapter's index in the flat list, which is passed with that same list to BookReaderActivity.
 */
package com.norsavik.android.reader.ui.chapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.liblist.DividerItemDecoration;
import com.norsavik.android.libreader.readerview.bean.Book;
import com.norsavik.android.reader.R;
import com.norsavik.android.reader.model.bean.BookChapterBean;
import com.norsavik.android.reader.model.bean.VolumeChapterBean;
import com.norsavik.android.reader.ui.BookReaderActivity;
import com.norsavik.android.reader.ui.widgets.stickyheaders.StickyHeaderLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class BookChapterActivity extends BaseActivity implements ChapterListAdapter.OnChapterClickListener {

    /**
     * EXTRA_HAS_CHAPTER_LIST only marks a start through start(), since the list itself travels in
     * pendingChapters.
     */
    private static final String EXTRA_BOOK_BEAN = "bookbean";
    private static final String EXTRA_HAS_CHAPTER_LIST = "has_chapter_list";

    /**
     * Chapters are handed over through this static field rather than the Intent, so the list is
     * passed by reference. onCreate takes it and onDestroy clears it only when the activity
     * finishes, so an activity recreated after a rotation takes it again. A second start replaces
     * the pending list.
     */
    private static ArrayList<BookChapterBean> pendingChapters;

    private Book book;
    private ArrayList<BookChapterBean> chapters;
    private RecyclerView recyclerView;
    private ChapterListAdapter adapter;
    private long bookId;

    /**
     * The list is stored before startActivity, so it is in place when onCreate runs; the Book goes
     * in the Intent as a Parcelable and is read back with getParcelableExtra.
     */
    public static void start(Context context, ArrayList<BookChapterBean> chapters, Book
            bookBean) {
        Intent intent = new Intent(context, BookChapterActivity.class);
        intent.putExtra(EXTRA_HAS_CHAPTER_LIST, true);
        pendingChapters = chapters;
        intent.putExtra(EXTRA_BOOK_BEAN, bookBean);
        context.startActivity(intent);
    }

    @Override
    public void setPresenter() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_listview);

        try {
            // finish() only schedules closing: the code below still runs, and a missing book then
            // throws into the catch.
            if (getIntent()==null || !getIntent().hasExtra(EXTRA_HAS_CHAPTER_LIST)){
                finish();
            }
            chapters = pendingChapters;
            book = getIntent().getParcelableExtra(EXTRA_BOOK_BEAN);
            if (!TextUtils.isEmpty(book.getBookName())) {
                initToolBar(book.getBookName());
            } else{
                initToolBar(R.string.book_chapter_title);
            }
            bookId = book.getBookId();
        } catch (Exception e){
            // Any failure above, such as a null book, shows this toast and finishes, yet the list
            // setup below still runs.
            showToast("入参有误");
            finish();
        }


        // With null or empty chapters buildVolumes returns an empty list, so the adapter shows no
        // sections.
        ArrayList<VolumeChapterBean> volumes = buildVolumes(chapters);

        recyclerView = findViewById(R.id.recycler_layout);
        adapter = new ChapterListAdapter(this, chapters, volumes);
        adapter.setListener(this);
        StickyHeaderLayoutManager layoutManager = new StickyHeaderLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            pendingChapters = null;
        }
    }

    @Override
    public void onChapterClick(int index) {
        // index is a position in the flat list, and the same list goes to the reader, so both
        // refer to the same chapter.
        BookReaderActivity.startWithChapterList(this, book, chapters, index, "bookdetail");
    }

    /**
     * Splits the flat list into runs of consecutive chapters sharing a volume id; a chapter with
     * an empty id joins the current run. Each volume holds a subList view of the input, not a
     * copy, so the input must not be structurally changed while the volumes are in use. Example
     * with ids A, A, "", B, B: i=3 closes [0,3) as A (3 chapters, the empty one included); i=4 is
     * last with the same id and closes [3,5) as B.
     */
    private ArrayList<VolumeChapterBean> buildVolumes(List<BookChapterBean> chapters) {
        ArrayList<VolumeChapterBean> volumes = new ArrayList<>();
        volumes.clear();

        if (chapters!=null && chapters.size() > 0) {

            // The first chapter seeds the current run; if its id is empty, the first run keeps an
            // empty id and gets no header later.
            String volumeId = chapters.get(0).getVolumeId();
            String volumeName = chapters.get(0).getVolumeName();

            // start is the index where the current run begins; each closed run covers [start, i).
            int start = 0;
            BookChapterBean chapterBean;
            VolumeChapterBean volume;
            for (int i = 0; i < chapters.size(); i++) {
                chapterBean = chapters.get(i);
                // the final run is closed whatever its volumeId
                if (!TextUtils.isEmpty(chapterBean.getVolumeId()) || i == chapters.size() - 1) {
                    // Compared with the current run's id, so an id that returns after another one
                    // opens a new run: A, B, A gives three volumes.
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
                        // Last chapter with the current id or an empty id: close the run with it
                        // included.
                        volume = new VolumeChapterBean();
                        volume.setVolumeList(chapters.subList(start, i + 1));
                        volume.setVolumeName(volumeName);
                        volume.setVolumeId(volumeId);
                        volumes.add(volume);
                    }
                }

            }
        }
        return volumes;
    }

}
