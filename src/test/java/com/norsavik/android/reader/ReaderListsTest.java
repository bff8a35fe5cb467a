/*
 * Drives the reader module's list screens and its provider through ARouter routes under
 * Robolectric. Each test seeds rows straight into the backend store that AppDriver holds,
 * navigates, and checks what the screen shows or what the store holds afterwards. Every test opens
 * its own AppDriver in try-with-resources so it is closed when the block ends, and signs in
 * through BookReaderTest before navigating. Each screen is taken from driver.next() after
 * navigation. Loads finish asynchronously, so checks wait through AppDriver.idleUntil on a
 * condition, often the text helper scanning recycler rows for a title.
 */
package com.norsavik.android.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.norsavik.android.libarch.provider.ReaderAppService;
import com.norsavik.android.liblist.RefreshRecyclerView;
import com.norsavik.android.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The reader's lists against the stand-in: the shelf, the footprints, my notes, and the provider other modules call.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderListsTest {

    /**
     * Inserts one bookShelf row for the given user with bookId 42, the id the share test later
     * expects back; the cover is empty and type is 1.
     */
    private static void shelve(AppDriver driver, long userId) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty("bookId", 42);
        row.addProperty("name", "党章学习读本");
        row.addProperty("author", "编写组");
        row.addProperty("cover", "");
        row.addProperty("type", 1);
        driver.server.store().insert("bookShelf", row);
    }

    @Test
    public void theShelfListsTheBooksAndRemovesOne() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            BookReaderTest.signIn();
            shelve(driver, 1);
            ARouter.getInstance().build("/reader/shelf").navigation();
            // The list is read from the activity before its load finishes, so the wait below polls
            // its child count rather than asserting at once.
            Activity shelf = driver.next();
            RecyclerView rows = shelf.findViewById(R.id.recycler_view);
            // One child means the single seeded book has been bound into a row.
            AppDriver.idleUntil(() -> rows.getChildCount() == 1);
            assertEquals("党章学习读本", ((TextView) rows.getChildAt(0).findViewById(R.id.book_title)).getText().toString());

            // Opens the title action's popup and clicks the first entry of its list; after that,
            // tapping a row brings up an AlertDialog whose positive button removes the book.
            shelf.findViewById(R.id.shelf_title_action).performClick();
            android.widget.ListView actions = BookReaderTest.popup()
                    .getContentView().findViewById(R.id.contentShelfPopList);
            actions.performItemClick(actions.getChildAt(0), 0, 0);
            // Runs the work the item click posted before the row is tapped, so the row tap sees
            // the new mode.
            shadowOf(Looper.getMainLooper()).idle();
            rows.getChildAt(0).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Removal reaches the server asynchronously; the assertion after the wait is what
            // fails the test if the row is never deleted.
            AppDriver.idleUntil(() -> driver.server.store().table("bookShelf").isEmpty());
            assertTrue(driver.server.store().table("bookShelf").isEmpty());
        }
    }

    @Test
    public void choosingAShelfBookToShareReturnsIt() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            BookReaderTest.signIn();
            shelve(driver, 1);
            // The share route opens the same shelf list for picking: the title action is hidden,
            // and confirming a book finishes the activity with its id as the result.
            ARouter.getInstance().build("/reader/shelf/share").navigation();
            Activity share = driver.next();
            RecyclerView rows = share.findViewById(R.id.recycler_view);
            AppDriver.idleUntil(() -> rows.getChildCount() == 1);
            assertEquals(View.GONE, share.findViewById(R.id.shelf_title_action).getVisibility());
            // Tapping the row opens a popup whose ok button confirms the choice.
            rows.getChildAt(0).performClick();
            BookReaderTest.popup().getContentView()
                    .findViewById(R.id.ok).performClick();
            assertTrue(share.isFinishing());
            // The result carries the seeded bookId 42 as a long under book_id; 0 is only the
            // default for a missing extra.
            assertEquals(42, org.robolectric.Shadows.shadowOf(share).getResultIntent().getLongExtra("book_id", 0));
        }
    }

    @Test
    public void footprintsAndMyNotesListWhatWasRead() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            BookReaderTest.signIn();
            // No footprint row is seeded; the footprint list's entry comes from opening the reader
            // here.
            BookReaderTest.openReader(driver);
            // A bookNotes row for content 42 with an empty noteSource, which the my-notes screen
            // is expected to list under the book's title.
            JsonObject note = new JsonObject();
            note.addProperty("userId", 1);
            note.addProperty("contentId", 42);
            note.addProperty("contentType", 1);
            note.addProperty("chapterId", 1);
            note.addProperty("noteContent", "党章是党的根本大法");
            note.addProperty("noteSource", "");
            note.addProperty("modifyTime", 1715050800000L);
            driver.server.store().insert("bookNotes", note);

            ARouter.getInstance().build("/reader/foot").navigation();
            Activity foot = driver.next();
            RefreshRecyclerView list = foot.findViewById(R.id.footprintchRecyclerView);
            // RefreshRecyclerView wraps a RecyclerView; getContentView gives the inner list that
            // the text helper scans.
            AppDriver.idleUntil(() -> text(list.getContentView(), R.id.book_title) != null);
            assertEquals("党章学习读本", text(list.getContentView(), R.id.book_title));

            ARouter.getInstance().build("/reader/note").navigation();
            Activity mine = driver.next();
            // Here the wrapper is found by refresh_layout and its inner list taken at once; the
            // wait polls that list until a row has a title.
            RecyclerView notes = ((RefreshRecyclerView) mine.findViewById(R.id.refresh_layout)).getContentView();
            AppDriver.idleUntil(() -> text(notes, R.id.book_title) != null);
            assertEquals("党章学习读本", text(notes, R.id.book_title));
        }
    }

    @Test
    public void theProviderListsDownloadedBooksAndKeepsARecordOnTheShelf() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            BookReaderTest.signIn();
            // The provider is looked up by route and cast to ReaderAppService.
            ReaderAppService service = (ReaderAppService) ARouter.getInstance().build("/reader/app").navigation();
            assertTrue(service.getBooks().isEmpty());
            // After this record is added, the assertions below expect fetchAlbumIds(42) to yield
            // exactly the two ids 1 and 3, in that order.
            assertTrue(service.addToBookshelf(42, "党章学习读本", 1, "第一章 总纲", 3, "编写组", "", 1, 1715050800000L));
            // A one-slot array lets the lambdas hand the result out; on error an empty array is
            // stored, so the wait ends and the length check fails instead of waiting on.
            Long[][] ids = new Long[1][];
            service.fetchAlbumIds(42).subscribe(a -> ids[0] = a, e -> ids[0] = new Long[0]);
            AppDriver.idleUntil(() -> ids[0] != null);
            assertEquals(2, ids[0].length);
            assertEquals(1L, (long) ids[0][0]);
            assertEquals(3L, (long) ids[0][1]);
        }
    }

    /** The text of the first row view with that id, or null. */
    private static String text(RecyclerView rows, int id) {
        // Only laid-out children are scanned, in child order; the first row holding a view with
        // that id wins.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView view = rows.getChildAt(i).findViewById(id);
            if (view != null) {
                return view.getText().toString();
            }
        }
        // No bound row has the view yet; the callers poll for a non-null result.
        return null;
    }
}
