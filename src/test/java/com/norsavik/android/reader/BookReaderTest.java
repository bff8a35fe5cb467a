/*
 * Runs the book detail page, the reader and its catalog, notes and speech through ARouter
 * navigation and AppDriver. AppDriver yields each started activity from next() and keeps server
 * tables that the tests read and edit. Most tests call signIn first to reset the reader's
 * singletons and log in as guest. They then open a screen and poll with AppDriver.idleUntil until
 * the background work shows on screen. The package-visible helpers open book 42 in the reader, tap
 * or long-press the page, reach the popup menu and locate a catalog list.
 */
package com.norsavik.android.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norsavik.android.reader.db.BookDigestsAndNoteManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libreader.readerview.bookreader.BookReaderView;
import com.norsavik.android.libreader.readerview.bean.BookDigests;
import com.norsavik.android.libreader.readerview.bean.Book;
import com.norsavik.android.reader.db.BookDownloadManager;
import com.norsavik.android.reader.db.dao.ShelfDao;
import com.norsavik.android.reader.singleton.TestReaderActivity;
import com.norsavik.android.reader.ui.BookReaderActivity;
import com.norsavik.android.reader.ui.chapter.BookChapterActivity;
import com.norsavik.android.reader.ui.widgets.stickyheaders.SectioningAdapter;
import com.norsavik.android.testing.AppDriver;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The book detail page and the reader against the stand-in: the book's info, adding it to the shelf, reading it.
 */
@RunWith(RobolectricTestRunner.class)
public class BookReaderTest {

    /**
     * Signs in as the guest. The reader's databases are process-wide singletons: each test's Application gets its own,
     * as a fresh process would.
     */
    static void signIn() throws Exception {
        // Each class listed must declare a static field named instance, or getDeclaredField throws
        // NoSuchFieldException and the test fails here.
        for (Class<?> holder : new Class<?>[]{BookDownloadManager.class, BookDigestsAndNoteManager.class}) {
            Field instance = holder.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field shelf = Class.forName("com.norsavik.android.reader.db.dao.ShelfDao$INSTANCE_SELF").getDeclaredField("instance");
        shelf.setAccessible(true);
        // ShelfDao's holder gets a newly constructed ShelfDao, built through its declared
        // no-argument constructor, instead of null.
        shelf.set(null, ShelfDao.class.getDeclaredConstructor().newInstance());
        Object[] login = new Object[1];
        // Either the success value or the error is stored, so the wait ends in both cases. The
        // test does not check which one arrived.
        UserManager.Companion.getInstance2().guestLogin().subscribe(e -> login[0] = e, e -> login[0] = e);
        AppDriver.idleUntil(() -> login[0] != null);
    }

    @Test
    public void theDetailPageAddsTheBookToTheShelfAndOpensItInTheReader() throws Exception {
        // try-with-resources closes the driver after each test, whether the asserts pass or not.
        try (AppDriver driver = new AppDriver()) {
            signIn();
            ARouter.getInstance().build("/reader/book").withString("content_id", "42").navigation();
            Activity detail = driver.next();
            TextView title = detail.findViewById(R.id.book_title);
            // The title is filled in once the book's info arrives, so the wait keys on non-empty
            // text.
            AppDriver.idleUntil(() -> title.getText().length() > 0);
            assertEquals("党章学习读本", title.getText().toString());

            detail.findViewById(R.id.book_add_shelf).performClick();
            // Waits until adding to the shelf has written a row to the server's bookShelf table,
            // then checks that the row names book 42.
            AppDriver.idleUntil(() -> !driver.server.store().table("bookShelf").isEmpty());
            assertEquals(42, driver.server.store().table("bookShelf").get(0).get("bookId").getAsLong());

            detail.findViewById(R.id.book_read).performClick();
            Activity reader = driver.next();
            assertTrue(reader instanceof BookReaderActivity);
            View loading = reader.findViewById(R.id.reader_loading_lay);
            AppDriver.idleUntil(() -> loading.getVisibility() == View.GONE);
            BookReaderView view = reader.findViewById(R.id.book_reader_view);
            assertNotNull(view.getCurrentPageData());
            // The page content is also passed as the failure message, so a mismatch prints what
            // the reader shows.
            assertTrue(view.getCurrentPageData().getContent(), view.getCurrentPageData().getContent().contains("党章是党的根本大法"));
        }
    }

    @Test
    public void aDownloadedBookIsReadFromItsCebFile() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn();
            ARouter.getInstance().build("/reader/book").withString("content_id", "42").navigation();
            Activity detail = driver.next();
            TextView title = detail.findViewById(R.id.book_title);
            AppDriver.idleUntil(() -> title.getText().length() > 0);
            detail.findViewById(R.id.book_download).performClick();
            // The record and its path are waited for together, because getBook(42) is checked for
            // null before its path is read.
            AppDriver.idleUntil(() -> BookDownloadManager.getInstance().getBook(42) != null
                    && BookDownloadManager.getInstance().getBook(42).getPath() != null);
            Book book = BookDownloadManager.getInstance().getBook(42);
            assertTrue(new File(book.getPath()).length() > 0);
            // the server's text changes: the reader must show the downloaded file's
            driver.server.store().where("bookChapters", "chapterId", 1).get(0).addProperty("content", "<p>changed</p>");

            detail.findViewById(R.id.book_read).performClick();
            Activity reader = driver.next();
            View loading = reader.findViewById(R.id.reader_loading_lay);
            AppDriver.idleUntil(() -> loading.getVisibility() == View.GONE);
            BookReaderView view = reader.findViewById(R.id.book_reader_view);
            // Chapter 1 on the server now holds different text, yet the original text is still
            // shown, so the page came from the downloaded file.
            assertTrue(view.getCurrentPageData().getContent().contains("党章是党的根本大法"));
        }
    }

    @Test
    public void theDetailPagesCatalogStillListsTheChaptersWhenRecreated() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn();
            ARouter.getInstance().build("/reader/book").withString("content_id", "42").navigation();
            Activity detail = driver.next();
            // The detail activity's private chapters list is read by reflection, and the catalog
            // is opened only once that list has entries.
            AppDriver.idleUntil(() -> !ReflectionHelpers.<List<?>>getField(detail, "chapters").isEmpty());
            detail.findViewById(R.id.book_catalog).performClick();
            // The catalog activity is built from the intent the click started and recreated once,
            // so the rows checked come from the recreated instance.
            RecyclerView rows = Robolectric.buildActivity(BookChapterActivity.class, shadowOf(driver.app).getNextStartedActivity())
                    .setup().recreate().get().findViewById(R.id.recycler_layout);
            AppDriver.idleUntil(() -> rows.getChildCount() > 0);
            // The last laid-out row must carry the third chapter's name.
            TextView name = rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.book_chapter_name);
            assertEquals("第三章 组织制度", name.getText().toString());
        }
    }

    static BookReaderView openReader(AppDriver driver) {
        // Book 42, the id the other tests in this class read.
        return openReader(driver, 42);
    }

    static BookReaderView openReader(AppDriver driver, long bookId) {
        // Opens the reader route with a numeric book id and waits until the loading layout is gone
        // before handing back the reader view.
        ARouter.getInstance().build("/reader/reader").withLong("book_id", bookId).navigation();
        Activity reader = driver.next();
        View loading = reader.findViewById(R.id.reader_loading_lay);
        AppDriver.idleUntil(() -> loading.getVisibility() == View.GONE);
        return reader.findViewById(R.id.book_reader_view);
    }

    /** A tap on the page, or a press held for holdMillis. */
    static void press(View view, float x, float y, long holdMillis) {
        // Sends the press down at time 0 and advances the looper by holdMillis so any long-press
        // timer can fire, then sends the release at holdMillis. A holdMillis of 0 gives a plain
        // tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        view.dispatchTouchEvent(MotionEvent.obtain(0, holdMillis, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PopupWindow popup() {
        // Returns the most recent popup window shown anywhere in the app, read from the
        // application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static View menu(BookReaderView view) {
        // A tap at the centre of the page opens the popup whose content holds the reader's menu
        // buttons, and that content view is returned.
        press(view, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        return popup().getContentView();
    }

    @Test
    public void theMenuSetsThemeTextSizeAndTurnsToTheNextChapterWhoseProgressIsKept() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn();
            BookReaderView view = openReader(driver);
            assertTrue(view.getCurrentPageData().getContent().contains("党章是党的根本大法"));

            menu(view).findViewById(R.id.reader_setting).performClick();
            Dialog settings = ShadowDialog.getLatestDialog();
            settings.findViewById(R.id.setting_theme_night).performClick();
            // The night theme button sets reader theme 5.
            assertEquals(5, view.getReaderTheme());
            int size = view.getSettingParams().getTextSize();
            settings.findViewById(R.id.setting_font_add).performClick();
            // Polled until the size is larger than before the click, since the change may only
            // land after queued work runs.
            AppDriver.idleUntil(() -> view.getSettingParams().getTextSize() > size);
            assertTrue(view.getSettingParams().getTextSize() > size);
            settings.findViewById(R.id.setting_nope).performClick();
            settings.dismiss();

            menu(view).findViewById(R.id.reader_next_chapter).performClick();
            // Waits for the second chapter's text, then for the book's last reading record to
            // reach chapter 2.
            AppDriver.idleUntil(() -> view.getCurrentPageData().getContent().contains("党员必须"));
            assertTrue(view.getCurrentPageData().getContent().contains("党员必须"));
            AppDriver.idleUntil(() -> BookDigestsAndNoteManager.getInstance().getLastRecord(42).getChapterId() == 2);
            assertEquals(2, BookDigestsAndNoteManager.getInstance().getLastRecord(42).getChapterId());

            menu(view).findViewById(R.id.reader_catalog).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The catalog list is found by its adapter type inside the catalog container of the
            // reader's window.
            RecyclerView catalog = find(view.getRootView().findViewById(R.id.reader_catalog_container), SectioningAdapter.class);
            View[] third = new View[1];
            // Scans the laid-out rows on each poll for the third chapter's name, keeping the last
            // match found.
            AppDriver.idleUntil(() -> {
                for (int i = 0; i < catalog.getChildCount(); i++) {
                    TextView name = catalog.getChildAt(i).findViewById(R.id.book_chapter_name);
                    if (name != null && name.getText().toString().equals("第三章 组织制度")) {
                        third[0] = name;
                    }
                }
                return third[0] != null;
            });
            third[0].performClick();
            AppDriver.idleUntil(() -> view.getCurrentPageData().getContent().contains("民主集中制"));
            assertTrue(view.getCurrentPageData().getContent().contains("民主集中制"));
        }
    }

    @Test
    public void theCatalogOfABookWithoutVolumesListsItsChapters() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn();
            // Opened by an id other than 42. The test name marks this as a book with no volumes,
            // and its last catalog row must carry the expected chapter name.
            BookReaderView view = openReader(driver, 6000000000000050161L);
            menu(view).findViewById(R.id.reader_catalog).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView catalog = find(view.getRootView().findViewById(R.id.reader_catalog_container), SectioningAdapter.class);
            AppDriver.idleUntil(() -> catalog.getChildCount() > 0);
            TextView name = catalog.getChildAt(catalog.getChildCount() - 1).findViewById(R.id.book_chapter_name);
            assertEquals("为人民服务", name.getText().toString());
        }
    }

    @Test
    public void theCatalogOpensAtTheChapterBeingReadBelowItsVolumeHeaders() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn();
            // Adds 37 chapters, ids 4 to 40, all in one added volume, so the catalog must scroll
            // to reach the chapter being read.
            for (int i = 4; i <= 40; i++) {
                JsonObject chapter = new JsonObject();
                chapter.addProperty("bookId", 42);
                chapter.addProperty("chapterId", i);
                chapter.addProperty("chapterName", "附录" + i);
                chapter.addProperty("volumeId", "200");
                chapter.addProperty("volumeName", "附录");
                chapter.addProperty("content", "<html><head><title>附录" + i + "</title></head><body><p>附录正文" + i + "</p></body></html>");
                driver.server.store().insert("bookChapters", chapter);
            }
            BookReaderView view = openReader(driver);
            ((BookReaderActivity) view.getContext()).jumpToChapter(16);
            AppDriver.idleUntil(() -> view.getCurrentPageData().getContent().contains("附录正文17"));
            menu(view).findViewById(R.id.reader_catalog).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView catalog = find(view.getRootView().findViewById(R.id.reader_catalog_container), SectioningAdapter.class);
            AppDriver.idleUntil(() -> catalog.getChildCount() > 0);
            // The first laid-out row is chapter 17, so the catalog opened scrolled to the chapter
            // being read.
            TextView top = catalog.getChildAt(0).findViewById(R.id.book_chapter_name);
            assertEquals("附录17", top.getText().toString());
        }
    }

    @Test
    public void aNoteWhoseChapterIsGoneOpensTheBookWhereItsReadingWasLeft() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn();
            BookDigests gone = new BookDigests();
            gone.setContentId(42);
            // Chapter 99 is not among this book's chapters, which are 1 to 3 plus any a test adds.
            gone.setChaptersId(99);
            ARouter.getInstance().build("/reader/reader").withLong("book_id", 42)
                    .withParcelable("book_digests", gone).navigation();
            Activity reader = driver.next();
            View loading = reader.findViewById(R.id.reader_loading_lay);
            AppDriver.idleUntil(() -> loading.getVisibility() == View.GONE);
            BookReaderView view = reader.findViewById(R.id.book_reader_view);
            // The reader still shows chapter 1's text instead of failing to load.
            assertTrue(view.getCurrentPageData().getContent().contains("党章是党的根本大法"));
        }
    }

    @Test
    public void aBookmarkAndAHighlightAreKeptAndListedAndTheNoteIsDeletedFromTheBooksNoteList() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn();
            BookReaderView view = openReader(driver);
            menu(view).findViewById(R.id.reader_mark).performClick();
            // The bookmark must reach the server's bookMarks table as a row for book 42.
            AppDriver.idleUntil(() -> !driver.server.store().table("bookMarks").isEmpty());
            assertEquals(42, driver.server.store().table("bookMarks").get(0).get("bookId").getAsLong());

            PopupWindow menuWindow = popup();
            // Long-presses for one second at a third of the width, stepping down 8 pixels at a
            // time from an eighth of the height toward the middle. It stops once a press opens a
            // popup other than the menu, and that new popup holds the highlight action.
            for (int y = view.getHeight() / 8; y < view.getHeight() / 2
                    && popup() == menuWindow; y += 8) {
                press(view, view.getWidth() / 3f, y, 1000);
            }
            View digestMenu = popup().getContentView();
            digestMenu.findViewById(R.id.action_highlight).performClick();
            AppDriver.idleUntil(() -> !driver.server.store().table("bookNotes").isEmpty());
            // Exactly one note row exists after the highlight.
            assertEquals(1, driver.server.store().table("bookNotes").size());

            ARouter.getInstance().build("/reader/notelist").withLong("book_id", 42).navigation();
            Activity notes = driver.next();
            RecyclerView rows = notes.findViewById(R.id.refresh_layout);
            // The note list shows that single note, which is then deleted and the delete
            // confirmed.
            AppDriver.idleUntil(() -> rows.getChildCount() == 1);
            rows.getChildAt(0).findViewById(R.id.booknote_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
            AppDriver.idleUntil(() -> driver.server.store().table("bookNotes").isEmpty());
            assertTrue(driver.server.store().table("bookNotes").isEmpty());
        }
    }

    @Test
    public void readingAloudWalksThePageThroughTheSpeechEngine() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn();
            BookReaderView view = openReader(driver);
            menu(view).findViewById(R.id.reader_speech).performClick();
            // Polls isSpeaking through a method reference until reading aloud has begun.
            AppDriver.idleUntil(view::isSpeaking);
            assertTrue(view.isSpeaking());
            // Pressing speech a second time while speaking shows a dialog that holds
            // quit_voice_read.
            menu(view).findViewById(R.id.reader_speech).performClick();
            Dialog sound = ShadowDialog.getLatestDialog();
            assertTrue(sound.isShowing());
            assertNotNull(sound.findViewById(R.id.quit_voice_read));
        }
    }

    @Test
    public void theTestActivityShowsItsChapter() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // signIn is not called here. The driver is still opened and closed around the
            // activity.
            BookReaderView view = Robolectric.buildActivity(TestReaderActivity.class).setup().get().findViewById(R.id.bookview);
            AppDriver.idleUntil(() -> view.getCurrentPageData() != null);
            assertTrue(view.getCurrentPageData().getContent().contains("千本桜"));
        }
    }

    /** The first list under the view whose adapter is of that type. */
    static RecyclerView find(View view, Class<?> adapterType) {
        // Searches depth-first: the view itself, then each child in order, returning the first
        // match. It returns null when no list under the view has an adapter of that type.
        if (view instanceof RecyclerView && adapterType.isInstance(((RecyclerView) view).getAdapter())) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i), adapterType);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aDragToTheLeftTurnsToTheNextPageWithTheTurningAnimation() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn();
            BookReaderView view = openReader(driver);
            // An off-screen bitmap the size of the view, so draw can be called the way frames
            // would be.
            Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
            float y = view.getHeight() / 2f;
            // Makes at most three drags, stopping as soon as chapter 2's text is on the page, so
            // chapter 1 may take more than one turn.
            for (int turn = 0; turn < 3 && !view.getCurrentPageData().getContent().contains("党员必须"); turn++) {
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() * 0.8f, y, 0));
                // Moves left in 40-pixel steps from 70% toward 20% of the width, drawing after
                // each step. A 400-pixel-wide view gets moves at 280, 240, 200, 160 and 120.
                for (float x = view.getWidth() * 0.7f; x > view.getWidth() * 0.2f; x -= 40) {
                    view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
                    view.draw(canvas);
                }
                view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, view.getWidth() * 0.2f, y, 0));
                // the page is drawn frame by frame until the turn settles
                for (int frame = 0; frame < 40; frame++) {
                    // Each frame advances the looper by 50 ms, so 40 frames give 2 seconds of
                    // looper time per turn, plus a real 20 ms pause per frame.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    view.draw(canvas);
                    Thread.sleep(20);
                }
            }
            assertTrue(view.getCurrentPageData().getContent().contains("党员必须"));
        }
    }
}
