/*
 * Runs a paged book reader whose presenter loads the book and its chapters and whose reader view
 * shows them. onCreate reads the launch extras and calls presenter.loadBookInfo. showBookInfo then
 * builds the catalog and picks a start: an explicit chapter index, a digest, the saved record, or
 * else the first chapter. Page-turn and chapter-edge callbacks from the reader view save the
 * record and ask the presenter for neighbouring chapters, whose pages come back through showPages,
 * showAppendedPages and showPagesAt. The shared state is chapterList, book, the hasBookmark flag
 * and loadingLayout's visibility, which also blocks touches. Reading time runs through two tracers
 * that a ReadTimeHandler flushes; that handler is built last in onCreate, before onStart uses it.
 */
package com.norsavik.android.reader.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.core.database.ZQContentTaskDatabase;
import com.norsavik.android.core.utils.ReadTimeHandler;
import com.norsavik.android.core.utils.ZQAppTracer;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libarch.provider.AccountService;
import com.norsavik.android.libarch.utils.SystemParamsUtils;
import com.norsavik.android.libnet.http.ApiException;
import com.norsavik.android.libreader.readerview.bean.Book;
import com.norsavik.android.libreader.readerview.bean.BookDigests;
import com.norsavik.android.libreader.readerview.bean.BookMark;
import com.norsavik.android.libreader.readerview.bookreader.BookReaderView;
import com.norsavik.android.libreader.readerview.bookreader.OnBookViewListener;
import com.norsavik.android.libreader.readerview.bookreader.OnChapterChangeListener;
import com.norsavik.android.libreader.readerview.bookreader.OnSpeechListener;
import com.norsavik.android.libreader.readerview.element.BookChapterData;
import com.norsavik.android.libreader.readerview.element.BookPageData;
import com.norsavik.android.libreader.utils.ReaderInfoUtils;
import com.norsavik.android.reader.R;
import com.norsavik.android.reader.db.BookDigestsAndNoteManager;
import com.norsavik.android.reader.db.dao.ShelfDao;
import com.norsavik.android.reader.model.bean.BookChapterBean;
import com.norsavik.android.reader.model.bean.RecordBean;
import com.norsavik.android.reader.soundreader.SoundSettingDialog;
import com.norsavik.android.reader.ui.book.CatalogFragment;
import com.norsavik.android.reader.ui.widgets.BookDetailDialog;
import com.norsavik.android.reader.ui.widgets.BookReaderMenuPopWindow;
import com.norsavik.android.reader.ui.widgets.BookSettingDialog;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view and as the listener for its reader view's page, chapter and speech
 * events, so most public methods here are callbacks rather than entry points.
 */
@Route(path = "/reader/reader", name = "阅读器")
public class BookReaderActivity extends BaseActivity<BookReaderContract.Presenter> implements
        BookReaderContract.View, OnBookViewListener, OnChapterChangeListener, OnSpeechListener {

    /**
     * Boolean extra meaning the chapter list was handed over in pendingChapters instead of inside
     * the intent.
     */
    private static final String chapterListKey = "chapter_list";
    /**
     * Static hand-off between a start method and onCreate: set by startWithChapterList or
     * startWithChapters, read and set back to null in onCreate only when the chapterListKey flag
     * is true. Being static, a later start before onCreate runs replaces the earlier list.
     */
    private static List<BookChapterBean> pendingChapters;
    /**
     * Filled by ARouter.inject in onCreate; its user id is passed to ShelfDao.touchItem.
     */
    @Autowired
    AccountService accoutService;
    private DrawerLayout drawerLayout;
    private PullToRefreshScrollView pullRefreshScrollView;
    private CatalogFragment catalogFragment;
    //loading mc
    private View loadingLayout;
    private BookReaderView readerView;
    /**
     * Mirrors bookmarkView's visibility and is changed only in setBookmarkVisible; toggleBookmark
     * and updatePullHint branch on it.
     */
    private boolean hasBookmark;
    private View bookmarkView;
    //menuPopup
    private BookReaderMenuPopWindow menuPopWindow;
    //detailDialog
    private BookDetailDialog detailDialog;
    private BookSettingDialog settingDialog;
    private SoundSettingDialog soundSettingDialog;
    private Book book;
    private String traceFrom;
    //书籍章节
    private List<BookChapterBean> chapterList;

    /**
     * Registered in onStart and unregistered in onStop, so it only runs while the activity is
     * visible.
     */
    private BatteryBroadcastReceiver batteryReceiver;

    /**
     * Created in onCreate for the book; it also carries the current chapter id, which
     * onPageSelected and openLastPosition set, and its timestamp is the start of the span being
     * timed.
     */
    private ZQAppTracer stayTracer;
    private ZQAppTracer contentStayTracer;
    /**
     * Built at the end of onCreate with a 10-minute window and flushReadTime as its callback;
     * touches, speech events and lifecycle steps feed it.
     */
    ReadTimeHandler readTimeHandler;
    /**
     * Replaced in onCreate by the task ids found for this book; flushReadTime writes each reported
     * span to every one of them.
     */
    ArrayList<Long> taskIds = new ArrayList<>();

    /**
     * Must run before any other method touches views; chapterList is made empty here so the
     * chapter searches never meet null.
     */
    private void initViews() {
        chapterList = new ArrayList<>();
        drawerLayout = findViewById(R.id.reader_drawer_layout);
        // Swiping cannot open the catalog; only showCatalog opens it and the jump methods close
        // it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        loadingLayout = findViewById(R.id.reader_loading_lay);
        loadingLayout.setVisibility(View.GONE);
        ImageView loadingImage = loadingLayout.findViewById(R.id.loading_img);
        // Assumes the loading image's background is an AnimationDrawable; any other drawable makes
        // this cast throw.
        final AnimationDrawable animation = (AnimationDrawable) loadingImage.getBackground();
        // Starts the frame animation on each pre-draw, which covers the layout becoming visible
        // again; returning true lets the draw go ahead.
        loadingImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                animation.start();
                return true;
            }
        });

        bookmarkView = findViewById(R.id.reader_bookmark);
        pullRefreshScrollView = findViewById(R.id.pull_refresh_scrollview);
        // The pull gesture doubles as the bookmark switch: releasing past the threshold toggles
        // the mark, and while pulling the labels are refreshed to say add or delete for the
        // current page.
        pullRefreshScrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state,
                          PullToRefreshBase.Mode direction) {
                if (PullToRefreshBase.State.RELEASE_TO_REFRESH == state) {
                    toggleBookmark();
                } else if (PullToRefreshBase.State.PULL_TO_REFRESH == state) {
                    BookReaderActivity.this.updatePullHint();
                }
            }
        });

        readerView = findViewById(R.id.book_reader_view);
        readerView.setOnBookViewListener(this);
        readerView.setOnChapterChangeListener(this);
        readerView.setOnSpeechListener(this);
    }

    /**
     * How the read-time callback reports: a span is reported and written to each task only when
     * isTimedOut returns false or speech is playing; otherwise the span is dropped. In both cases
     * the timestamps move to now, so the next span starts fresh.
     */
    private void flushReadTime() {
        if (!readTimeHandler.isTimedOut() || readerView.isSpeaking()) {
            stayTracer.report();
            contentStayTracer.report();
            for (Long taskId : taskIds) {
                // Uses stayTracer's timestamp before updateTimestamp below moves it, so each task
                // gets the span that was just reported.
                ZQContentTaskDatabase.saveTaskTime(taskId, stayTracer.getTimestamp(), System.currentTimeMillis());
            }
            // While speaking, the handler is reset so listening keeps counting as active reading.
            if (readerView.isSpeaking()) {
                readTimeHandler.reset();
            }
        }
        stayTracer.updateTimestamp();
        contentStayTracer.updateTimestamp();
    }

    /**
     * Chooses where reading starts, in order: the digest from the launch intent, then the saved
     * record if its chapter is still in chapterList, then the first chapter at position 0. The
     * fallback reads chapterList.get(0), so it relies on showBookInfo having rejected an empty
     * list.
     */
    private void openLastPosition() {
        long lastChapterId = 0;
        int lastChapterIndex = 0;
        int lastPosition = 0;
        // 从书摘进入时直接跳转到书摘所在位置
        if (getIntent() != null && getIntent().getParcelableExtra("book_digests") != null
                && jumpToDigest(getIntent().getParcelableExtra("book_digests"))) {
            return;
        } else {
            RecordBean record = presenter.getRecord();
            if (record != null) {
                boolean found = false;
                for (int i = 0; i < chapterList.size(); i++) {
                    BookChapterBean sectionBean = chapterList.get(i);
                    // Matches by string: a record with chapter id 1234 matches the chapter whose
                    // id is "1234", but not one stored as "01234".
                    if (sectionBean.getChapterId().equals(String.valueOf(record.getChapterId()))) {
                        found = true;
                        lastChapterId = record.getChapterId();
                        lastChapterIndex = i;
                        lastPosition = record.getPosition();
                        break;
                    }
                }
                // A record whose chapter is gone is not used; the code below starts the first
                // chapter and overwrites that record.
                if (found) {
                    stayTracer.setChapterId(String.valueOf(lastChapterId));
                    presenter.loadChapterPagesAt(book, lastChapterId, lastChapterIndex, lastPosition);
                    return;
                }
            }
        }

        String chapterId = chapterList.get(0).getChapterId();
        // Long.valueOf throws NumberFormatException if the first chapter's id is not a decimal
        // number.
        lastChapterId = Long.valueOf(chapterId);
        stayTracer.setChapterId(String.valueOf(lastChapterId));
        String chapterName = chapterList.get(0).getChapterName();
        // A fresh record for the first chapter is saved before the pages load, so getRecord
        // returns a record from this point on.
        RecordBean record = RecordBean.newBookRecord(book);
        record.setChapterId(lastChapterId);
        record.setChapterName(chapterName);
        presenter.saveRecord(record);
        // lastChapterIndex and lastPosition are still 0 here, because the branch that sets them
        // returns on success.
        presenter.loadChapterPagesAt(book, record.getChapterId(), lastChapterIndex, lastPosition);
    }

    private void toggleBookmark() {
        if (hasBookmark) {
            removeBookmark();
        } else {
            addBookmark();
        }
    }

    /**
     * Run while the user pulls, so the labels describe what releasing will do on the page now
     * shown.
     */
    private void updatePullHint() {
        if (hasBookmark()) {
            String pullLabel = getString(R.string.ptr_delete_bookmark_text);
            String refreshingLabel = getString(R.string.ptr_delete_bookmark_text2);
            pullRefreshScrollView.setLabels(pullLabel, refreshingLabel);
        } else {
            String pullLabel = getString(R.string.ptr_add_bookmark_text);
            String refreshingLabel = getString(R.string.ptr_add_bookmark_text2);
            pullRefreshScrollView.setLabels(pullLabel, refreshingLabel);
        }
    }

    /**
     * Opens the book by id and then jumps to the digest's chapter and position through
     * openLastPosition.
     */
    public static void startWithDigests(Context context, long bookId, BookDigests bookDigests, String trace_from) {
        Intent intent = new Intent(context, BookReaderActivity.class);
        intent.putExtra("book_id", bookId);
        intent.putExtra("book_digests", bookDigests);
        intent.putExtra("trace_from", trace_from);
        context.startActivity(intent);
    }

    public static void startWithBookId(Context context, long bookId, String trace_from) {
        Intent intent = new Intent(context, BookReaderActivity.class);
        intent.putExtra("book_id", bookId);
        intent.putExtra("trace_from", trace_from);
        context.startActivity(intent);
    }

    public static void startWithBook(Context context, Book book, String trace_from) {
        Intent intent = new Intent(context, BookReaderActivity.class);
        intent.putExtra("book", book);
        intent.putExtra("trace_from", trace_from);
        context.startActivity(intent);
    }

    /**
     * The chapter list is not put in the intent; it goes through the static pendingChapters, and
     * only a flag travels in the intent. chapterIndex is later used unchecked with list.get, so it
     * must be a valid index of the list the presenter returns, or that call throws
     * IndexOutOfBoundsException.
     */
    public static void startWithChapterList(Context context, Book data, ArrayList<BookChapterBean> beanList, int chapterIndex, String trace_from) {
        Intent intent = new Intent(context, BookReaderActivity.class);
        intent.putExtra("book", data);
        intent.putExtra(chapterListKey, true);
        pendingChapters = beanList;
        intent.putExtra("chapter_index", chapterIndex);
        intent.putExtra("trace_from", trace_from);
        context.startActivity(intent);
    }

    public static void startWithChapters(Context context, Book data, ArrayList<BookChapterBean> beanList, String trace_from) {
        Intent intent = new Intent(context, BookReaderActivity.class);
        intent.putExtra("book", data);
        intent.putExtra(chapterListKey, true);
        intent.putExtra("trace_from", trace_from);
        pendingChapters = beanList;
        context.startActivity(intent);
    }

    /**
     * Same extras as startWithBookId, started for a result with the caller's request code.
     */
    public static void startForResult(Activity activity, long bookId, int request, String trace_from) {
        Intent intent = new Intent(activity, BookReaderActivity.class);
        intent.putExtra("book_id", bookId);
        intent.putExtra("trace_from", trace_from);
        activity.startActivityForResult(intent, request);
    }

    /**
     * 保存当前的阅读记录
     */
    private void saveCurrentRecord() {
        // Needs a current page; it is called from onPageSelected after the view has pages.
        BookPageData pageData = readerView.getCurrentPageData();
        // Reuses the presenter's record when there is one, so fields not set here carry over;
        // otherwise a new record for this book is built.
        RecordBean recordBean = presenter.getRecord();
        if (recordBean == null)
            recordBean = RecordBean.newBookRecord(book);
        recordBean.setChapterId(pageData.getChapterId());
        recordBean.setChapterName(pageData.getChapterName());
        // The position saved is the page's start offset in its chapter, the same value
        // openLastPosition later passes back to loadChapterPagesAt.
        recordBean.setPosition(pageData.getStartPos());
        recordBean.setModifyTime(System.currentTimeMillis());
        presenter.saveRecord(recordBean);
    }

    private void hideSystemUi() {
        // While the menu is open the system bars are left as the menu needs them; the next focus
        // change or onStart applies fullscreen again.
        if (menuPopWindow != null && menuPopWindow.isShowing()) {
            return;
        }
        // Hides the status bar and lets the layout extend under it with stable insets, so showing
        // or hiding bars does not reflow the pages.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * 设置书签显示状态
     */
    private void setBookmarkVisible(boolean hasBookmark, boolean animate) {
        // The flag is set first, so hasBookmark() is correct even while the fade is running.
        this.hasBookmark = hasBookmark;
        if (hasBookmark) {
            bookmarkView.setVisibility(View.VISIBLE);
            if (animate) {
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(200);
                bookmarkView.startAnimation(animation);
            }
        } else {
            // INVISIBLE rather than GONE keeps the indicator's layout space, so the pages do not
            // shift when a mark is removed.
            bookmarkView.setVisibility(View.INVISIBLE);
            if (animate) {
                AlphaAnimation animation = new AlphaAnimation(1, 0);
                animation.setDuration(200);
                bookmarkView.startAnimation(animation);
            }
        }
    }

    /**
     * 添加书签
     */
    public void addBookmark() {
        // The indicator and flag change first; a mark is only created and sent when a current page
        // exists.
        setBookmarkVisible(true, true);
        BookPageData pageData = readerView.getCurrentPageData();
        if (pageData == null) {
            return;
        }

        BookMark bookMark = pageData.createBookMark(1);
        //虚拟化书签，用于标记已有书签
        pageData.getBookMarks().add(bookMark);

        BookDigestsAndNoteManager.getInstance().sendBookMarkEvent(bookMark);

        // Reports a bookmark click event with the book as resource.
        ZQAppTracer.Companion.create("v4_click_bootmark")
                .setResourceId(bookMark.getBookId())
                .setResourceType("book")
                .setFrom("bookreader").report();
    }

    public void addDigest(BookDigests digest) {
        readerView.addDigest(digest);
    }

    /**
     * Gives every mark to the reader view, then sets the indicator for the page now shown without
     * animation; this needs a current page.
     */
    public void loadBookmarks(List<BookMark> marks) {
        for (BookMark mark : marks) {
            readerView.addBookMark(mark);
        }

        BookPageData pageData = readerView.getCurrentPageData();
        boolean hasMark = pageData.getBookMarks() != null && pageData.getBookMarks().size() > 0;
        setBookmarkVisible(hasMark, false);
    }

    @Override
    public void onProgressChanged(int type) {
        // Only type 0 enables pulling from the top; any other value disables it, and onBackPressed
        // reads the DISABLED mode as the cue to clear the text selection.
        pullRefreshScrollView.setMode(type == 0 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * 移除书签
     */
    public void removeBookmark() {
        // Deletes every mark on the current page, not just one, then sets the page's list to null;
        // every mark check here treats null as no mark.
        setBookmarkVisible(false, true);
        BookPageData pageData = readerView.getCurrentPageData();
        BookDigestsAndNoteManager.getInstance().deleteBookMarks(pageData.getBookMarks());
        pageData.setBookMarks(null);
    }

    public String getBookName() {
        return book != null ? book.getBookName() : null;
    }

    @Override
    public void showBookInfo(Book data, List<BookChapterBean> list, RecordBean record) {
        if (data == null) {
            loadingLayout.setVisibility(View.GONE);
            showToast("无法读取书籍详情");
            //返回
            this.finish();
            return;
        }
        if (list == null || list.size() == 0) {
            loadingLayout.setVisibility(View.GONE);
            showToast("无法读取书籍目录");
            //返回
            this.finish();
            return;
        }

        loadingLayout.setVisibility(View.VISIBLE);
        this.book = data;
        //加载目录
        catalogFragment = CatalogFragment.newInstance(data);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.reader_catalog_container, catalogFragment);
        ft.commit();
        // clear plus addAll keeps the same list instance that the catalog fragment receives on the
        // next line.
        this.chapterList.clear();
        this.chapterList.addAll(list);
        catalogFragment.setChapterIndex(this.chapterList);

        // -1 is the default for an absent extra; only startWithChapterList puts this extra, and
        // the chapter then opens at position 0.
        int chapter = getIntent().getIntExtra("chapter_index", -1);
        if (chapter != -1) {
            long chapterId = Long.valueOf(list.get(chapter).getChapterId());
            presenter.loadChapterPagesAt(book, chapterId, chapter, 0);
        } else {
            openLastPosition();
        }


    }

    public BookReaderView getReaderView() {
        return readerView;
    }

    public BookPageData getCurrentPageData() {
        return readerView.getCurrentPageData();
    }

    public int getReaderTheme() {
        return readerView.getReaderTheme();
    }


    /**
     * Closes the catalog, then searches chapterList for the digest's chapter. If found it shows
     * loading, loads that chapter at the digest's position and returns true. If not found it shows
     * a toast and returns false; a null digest returns false with no toast.
     */
    public boolean jumpToDigest(BookDigests digests) {
        drawerLayout.closeDrawer(Gravity.START);
        if (digests != null) {
            int lastChapterIndex = 0;
            long lastChapterId = 0;
            int lastChapterPosition = 0;
            boolean found = false;
            for (int i = 0; i < chapterList.size(); i++) {
                BookChapterBean sectionBean = chapterList.get(i);
                if (sectionBean.getChapterId().equals(String.valueOf(digests.getChaptersId()))) {
                    found = true;
                    lastChapterIndex = i;
                    lastChapterId = digests.getChaptersId();
                    lastChapterPosition = digests.getPosition();
                    break;
                }
            }
            if (found) {
                loadingLayout.setVisibility(View.VISIBLE);
                presenter.loadChapterPagesAt(book, lastChapterId, lastChapterIndex, lastChapterPosition);
                return true;
            } else {
                Toast.makeText(this, "未找到之前的阅读章节", Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    /**
     * Same search and load as jumpToDigest, driven by a bookmark.
     */
    public boolean jumpToBookmark(BookMark mark) {
        drawerLayout.closeDrawer(Gravity.START);
        if (mark != null) {
            int lastChapterIndex = 0;
            long lastChapterId = 0;
            int lastChapterPosition = 0;
            boolean found = false;
            for (int i = 0; i < chapterList.size(); i++) {
                BookChapterBean sectionBean = chapterList.get(i);
                if (sectionBean.getChapterId().equals(String.valueOf(mark.getChapterId()))) {
                    found = true;
                    lastChapterIndex = i;
                    lastChapterId = mark.getChapterId();
                    // The mark's long position is narrowed to int, keeping only its low 32 bits.
                    lastChapterPosition = (int) mark.getPosition();
                    break;
                }
            }
            if (found) {
                loadingLayout.setVisibility(View.VISIBLE);
                presenter.loadChapterPagesAt(book, lastChapterId, lastChapterIndex, lastChapterPosition);
                return true;
            } else {
                Toast.makeText(this, "未找到之前的阅读章节", Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    @Override
    public void showPages(List<BookPageData> dataList, boolean isJustUpdate, int index, boolean needChangePage) {
        readerView.appendNextChapter(index, dataList);
        if (needChangePage) {
            if (isJustUpdate) {
                int position = readerView.getNextChapterPageIndex();
                readerView.jumpToPage(position);
            } else {
                readerView.goToNextPage();
            }
        }
        loadingLayout.setVisibility(View.GONE);
    }

    public void relayoutReader() {
        readerView.refreshPages();
    }

    public boolean hasBookmark() {
        return hasBookmark;
    }

    @Override
    public void onPageSelected(int position) {
        saveCurrentRecord();
        BookPageData data = readerView.getCurrentPageData();
        // getChapterIdInt is compared with the page's chapter id; on a change, notifyTimeout is
        // called before the tracer takes the new chapter id.
        if (data != null && data.getChapterId() != stayTracer.getChapterIdInt()) {
            readTimeHandler.notifyTimeout();
            stayTracer.setChapterId(String.valueOf(data.getChapterId()));
        }
        // Recomputed without animation, so the indicator follows the page just shown.
        boolean hasMark = data.getBookMarks() != null && data.getBookMarks().size() > 0;
        setBookmarkVisible(hasMark, false);

    }

    /**
     * The drawer closes even when the index is out of range; a valid index loads that chapter from
     * position 0 with loading shown.
     */
    public void jumpToChapter(int index) {
        drawerLayout.closeDrawer(Gravity.START);
        if (index < 0 || chapterList == null || index >= chapterList.size()) {
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        long sectionId = Long.valueOf(chapterList.get(index).getChapterId());
        presenter.loadChapterPagesAt(book, sectionId, index, 0);
    }

    @Override
    public void onChapterChanged(final boolean isJustUpdate, final int index, final boolean needChangePage) {

        if (index < 0 || chapterList == null || index >= chapterList.size()) {
            readTimeHandler.notifyTimeout();
            if (isJustUpdate || needChangePage) {
                Toast.makeText(BookReaderActivity.this, "已经是最后一章了！", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        long chapterId = Long.valueOf(chapterList.get(index).getChapterId());
        if (needChangePage) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        presenter.loadChapterPages(book, chapterId, isJustUpdate, index, needChangePage);
        if (book != null) {
            BookDigestsAndNoteManager.getInstance().updateRecord(presenter.getRecord());
        }
    }

    public void reloadReader() {
        readerView.refreshPages();
    }

    @Override
    public void onChapterLoaded(final boolean isJustUpdate, final int index, final boolean needChangePage) {
        if (index < 0 || chapterList == null || index >= chapterList.size()) {
            if (isJustUpdate || needChangePage) {
                Toast.makeText(BookReaderActivity.this, "前面没有内容了！", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        long chapterId = Long.valueOf(chapterList.get(index).getChapterId());
        if (needChangePage) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        presenter.reloadChapterPages(book, chapterId, isJustUpdate, index, needChangePage);
        if (book != null) {
            BookDigestsAndNoteManager.getInstance().updateRecord(presenter.getRecord());
        }
    }

    /**
     * Builds a new dialog on each call and keeps only the latest in detailDialog.
     */
    public void showBookDetail() {
        if (book == null) {
            Toast.makeText(BookReaderActivity.this, "无法读取书籍信息", Toast.LENGTH_SHORT).show();
            return;
        }

        detailDialog = new BookDetailDialog(BookReaderActivity.this, book);
        detailDialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //点击事件的操作
        readTimeHandler.onMotionEvent(ev);
        // While loading is visible this returns true without calling super, so the touch is
        // consumed and no view receives it.
        return loadingLayout.getVisibility() == View.VISIBLE || super.dispatchTouchEvent(ev);
    }

    @Override
    public List<BookPageData> paginateChapter(BookChapterData data) {
        // The presenter gets pages from the reader view's own paginator.
        return readerView.paginateChapter(data);
    }

    @Override
    public void onContentClick() {
        // Built once, on first tap, with the book's id; book must already be set by showBookInfo,
        // or book.getBookId() throws NullPointerException.
        if (menuPopWindow == null) {
            menuPopWindow = new BookReaderMenuPopWindow(BookReaderActivity.this, book.getBookId());
        }
        menuPopWindow.show();
    }

    public void showSettingDialog() {
        if (readerView == null) {
            Toast.makeText(BookReaderActivity.this, "无法读取阅读器信息", Toast.LENGTH_SHORT).show();
            return;
        }

        // A new settings dialog is built on each call, with this activity passed as its host.
        settingDialog = new BookSettingDialog(BookReaderActivity.this, this);
        settingDialog.show();
    }

    public void showCatalog() {
        // catalogFragment exists only after showBookInfo accepted the book.
        if (catalogFragment == null) {
            Toast.makeText(BookReaderActivity.this, "无法读取书籍目录", Toast.LENGTH_SHORT).show();
            return;
        }

        // Highlights the current page's chapter, or chapter 0 when no page is shown yet.
        int chapterIndex = 0;
        if (getCurrentPageData() != null) {
            chapterIndex = getCurrentPageData().getChapterIndex();
        }
        catalogFragment.updateIndexSelection(chapterIndex, chapterList);
        drawerLayout.openDrawer(Gravity.START, true);
    }

    public void showSoundSettings() {
        // Speech settings are offered only with a network connection.
        if (!SystemParamsUtils.isNetworkAvailable(BookReaderActivity.this)) {
            Toast.makeText(this, R.string.tts_need_network, Toast.LENGTH_SHORT).show();
            return;
        }

        // Built once and reused: a settings change stops speech, and quitting counts as a timeout
        // step and then restarts speech.
        if (soundSettingDialog == null) {
            soundSettingDialog = new SoundSettingDialog(BookReaderActivity.this,
                    new SoundSettingDialog.OnMSCSettingsListener() {

                        @Override
                        public void onSettingsChanged() {
                            readerView.stopSpeech();
                        }

                        @Override
                        public void onQuit() {
                            readTimeHandler.notifyTimeout();
                            readerView.startSpeech();
                        }
                    }, book.getBookId());
        }
        soundSettingDialog.show();

        // Speech is paused after the dialog opens, so it stays silent while settings are edited.
        readerView.pauseSpeech();

    }

    public void setReadProgress(int progress) {
        readerView.setProgressIndex(progress);
    }

    /**
     * The menu's read-aloud button: starts reading the page aloud, or, while reading, opens the sound settings.
     */
    public void startSpeech() {
        // While speaking, the button opens settings; the network check runs only when speech would
        // start.
        if (readerView.isSpeaking()) {
            showSoundSettings();
            return;
        }
        if (!SystemParamsUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.tts_need_network, Toast.LENGTH_SHORT).show();
            return;
        }
        readerView.startSpeech();
    }

    public void toPreChapter() {
        readerView.goToPreviousChapter();
    }

    public void toNextChapter() {
        readerView.goToNextChapter();
    }

    /**
     * The page shown within its chapter, or null before a chapter is shown.
     */
    public ReadProgress getReadProgress() {
        BookPageData pageData = readerView.getCurrentPageData();
        // Index and count come from the current page's getPageIndex and getPageNums.
        return pageData == null ? null : new ReadProgress(pageData.getPageIndex(), pageData.getPageNums());
    }

    /**
     * Bookmarks deleted in the catalog leave the loaded pages and the indicator.
     */
    public void onBookMarksDeleted(List<BookMark> marks) {
        // Does nothing before a page is shown; only the current page's marks are removed, and the
        // indicator is then recomputed without animation.
        BookPageData current = readerView.getCurrentPageData();
        if (current == null) {
            return;
        }
        for (BookMark mark : marks) {
            current.removeBookMark(mark);
        }
        setBookmarkVisible(current.getBookMarks() != null && current.getBookMarks().size() > 0, false);
    }

    /**
     * Immutable pair of current page index and page count; the constructor is package-private, so
     * outside code cannot create one.
     */
    public static class ReadProgress {
        private final int currentIndex;
        private final int totalCount;

        ReadProgress(int currentIndex, int totalCount) {
            this.currentIndex = currentIndex;
            this.totalCount = totalCount;
        }

        public int getCurrentIndex() {
            return currentIndex;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }

        if (menuPopWindow != null && menuPopWindow.isShowing()) {
            menuPopWindow.slideOut();
            return;
        }

        // Pulling is also DISABLED while loading, so Back during a load clears the selection
        // instead of closing the reader.
        if (pullRefreshScrollView.getMode() == PullToRefreshBase.Mode.DISABLED) {
            readerView.clearTextSelection();
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_book_reader);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // On API 28 and later, content is kept out of the display cutout area.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            getWindow().setAttributes(lp);
        }

        initViews();
        loadingLayout.setVisibility(View.VISIBLE);
        // Reads "book_id", falls back to "content_id", then to -1. With startWithBook neither is
        // set, so bookId stays -1 and is taken from the Book below.
        long bookId = getIntent().getLongExtra("book_id", getIntent().getLongExtra("content_id", -1));
        Book data = getIntent().getParcelableExtra("book");
        boolean needLoadChapters = getIntent().getBooleanExtra(chapterListKey, false);
        List<BookChapterBean> list = null;
        // The static list is consumed once and cleared, so a later launch without the flag never
        // sees it.
        if (needLoadChapters) {
            list = pendingChapters;
            pendingChapters = null;
        }

        // Finishing here skips onStart and onStop, which is why readTimeHandler can still be null
        // in onDestroy, where it is checked.
        if (bookId == -1 && data == null) {
            Toast.makeText(this, "未找到书籍信息", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Example: book_id absent and a Book with id 42 gives bookId 42; a given book_id always
        // wins over the Book's id.
        bookId = -1 == bookId && data != null ? data.getBookId() : bookId;
        traceFrom = getIntent().getStringExtra("trace_from");

        // Two open events are reported; only the second carries the trace source.
        ZQAppTracer.Companion.create("v4_content_open")
                .setResourceId(bookId)
                .setResourceType("book")
                .report();
        ZQAppTracer.Companion.create("v4_open_content")
                .setResourceId(bookId)
                .setResourceType("book")
                .setFrom(traceFrom)
                .report();
        stayTracer = ZQAppTracer.Companion.create("v4_stay_content")
                .setResourceId(bookId)
                .setResourceType("book")
                .setFrom(traceFrom);
        contentStayTracer = ZQAppTracer.Companion.create("v4_content_stay")
                .setResourceId(bookId)
                .setResourceType("book");

        // data and list may be null; the result comes back through showBookInfo, or showLoadError
        // or onNetworkError.
        presenter.loadBookInfo(bookId, data, list);

        ShelfDao.getInstance().touchItem(bookId, accoutService.getUserId());

        taskIds = ZQContentTaskDatabase.getTaskIdsByContent(bookId + "", 1);

        // 10 * 60 * 1000 is 600000 ms, a 10-minute window.
        readTimeHandler = new ReadTimeHandler(new Handler(), 10 * 60 * 1000, () -> flushReadTime());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reader view is released on each destroy; the handler is stopped only if onCreate got
        // far enough to build it.
        readerView.release();
        if (readTimeHandler != null) {
            readTimeHandler.stop();
        }
    }

    @Override
    public void onLoadingStateChanged(boolean visible) {
        // Pulling for a bookmark is disabled while content loads and enabled again afterwards.
        pullRefreshScrollView.setMode(visible ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onSpeechStart() {

    }

    @Override
    public void onSpeechEnd() {
        if (book != null) {
            ZQAppTracer.Companion.create("v4_click_booktts")
                    .setResourceId(book.getBookId())
                    .setResourceType("book")
                    .setFrom("bookreader")
                    .report();
        }
        readTimeHandler.notifyTimeout();
    }

    @Override
    public void onNetworkError(Throwable e) {
        loadingLayout.setVisibility(View.GONE);
        Toast.makeText(this,
                e instanceof ApiException ? e.getMessage() : getString(R.string.loading_error),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        readerView.enableAnimation();
        readTimeHandler.start();

        hideSystemUi();
        if (batteryReceiver == null) {
            batteryReceiver = new BatteryBroadcastReceiver();
        }
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryFilter.addAction(Intent.ACTION_TIME_TICK);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
        // at once; ACTION_TIME_TICK then arrives once a minute to refresh the clock.
        registerReceiver(batteryReceiver, batteryFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        readerView.disableAnimation();
        // Timing keeps running in the background while speech plays, so listening time is still
        // counted.
        if (!readerView.isSpeaking()) {
            readTimeHandler.stop();
        }
        if (book != null) {
            BookDigestsAndNoteManager.getInstance().updateRecord(presenter.getRecord());
        }

        // Pairs with the registration in onStart.
        unregisterReceiver(batteryReceiver);
        readTimeHandler.notifyTimeout();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fullscreen is reapplied each time the window gains or loses focus, unless the menu is
        // showing.
        hideSystemUi();
    }

    @Override
    public void showAppendedPages(List<BookPageData> dataList, boolean isJustUpdate, int index, boolean needChangePage) {
        readerView.prependPreviousChapter(index, dataList);
        if (needChangePage) {
            if (isJustUpdate) {
                int position = readerView.getPreChapterPageIndex();
                readerView.jumpToPage(position);
            } else {
                readerView.goToPrevPage();
            }
        }
        loadingLayout.setVisibility(View.GONE);
    }

    public void setReaderTheme(int themeId) {
        readerView.setReaderTheme(themeId);
    }

    public void setLoadingVisible(boolean isVisible) {
        loadingLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void updateDigest(BookDigests digests) {
        readerView.removeDigest(digests);
    }

    @Override
    public void showLoadError() {
        loadingLayout.setVisibility(View.GONE);
        showToast("书籍出错");

        //返回
        this.finish();
    }

    @Override
    public void setPresenter() {
        presenter = new BookReaderPresenter();
    }

    @Override
    public void showPagesAt(List<BookPageData> dataList, int chapterIndex, int indexPage) {
        //初始化加载一章
        readerView.loadChapter(chapterIndex, dataList, indexPage);
        readerView.refreshPage(0);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Inner class so it can reach readerView; it feeds the status bar's clock and battery level.
     */
    class BatteryBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A time tick carries no battery extras, so the last sticky battery intent is fetched
            // by registering a null receiver; if none exists the tick intent is read, and level
            // defaults to -1.
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                if (battery != null) {
                    intent = battery;
                }
            }
            // Scales to a 0–10 bucket with integer division. Example: level 57, scale 100 gives
            // 5700/100 = 57, then 5; a missing level gives -100/100 = -1, then 0.
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", 100);
            level = level * 100;
            level = level / scale;
            level = level / 10;

            if (readerView != null) {
                readerView.updateStatusBar(ReaderInfoUtils.getCurrentHourMinute(), level);
            }
        }
    }
}
