package com.norsavik.android.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libreader.readerview.bookreader.BookReaderView;
import com.norsavik.android.libreader.readerview.bean.Book;
import com.norsavik.android.reader.db.BookDownloadManager;
import com.norsavik.android.reader.ui.BookReaderActivity;
import com.norsavik.android.testing.AppDriver;
import com.norsavik.android.testing.GuestAccountService;

import org.junit.Test;

import java.io.File;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The book detail page and the reader against the stand-in: the book's info, adding it to the shelf, reading it.
 */
@RunWith(RobolectricTestRunner.class)
public class BookReaderTest {

    static void signIn() throws Exception {
        GuestAccountService.register();
        Object[] login = new Object[1];
        UserManager.Companion.getInstance2().guestLogin2().subscribe(e -> login[0] = e, e -> login[0] = e);
        AppDriver.idleUntil(() -> login[0] != null);
    }

    @Test
    public void theDetailPageAddsTheBookToTheShelfAndOpensItInTheReader() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn();
            ARouter.getInstance().build("/reader/book").withString("content_id", "42").navigation();
            Activity detail = driver.next();
            TextView title = detail.findViewById(R.id.book_title);
            AppDriver.idleUntil(() -> title.getText().length() > 0);
            assertEquals("党章学习读本", title.getText().toString());

            detail.findViewById(R.id.book_add_shelf).performClick();
            AppDriver.idleUntil(() -> !driver.server.store().table("bookShelf").isEmpty());
            assertEquals(42, driver.server.store().table("bookShelf").get(0).get("bookId").getAsLong());

            detail.findViewById(R.id.book_read).performClick();
            Activity reader = driver.next();
            assertTrue(reader instanceof BookReaderActivity);
            View loading = reader.findViewById(R.id.reader_loading_lay);
            AppDriver.idleUntil(() -> loading.getVisibility() == View.GONE);
            BookReaderView view = reader.findViewById(R.id.book_reader_view);
            assertNotNull(view.getCurrentPageData());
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
            assertTrue(view.getCurrentPageData().getContent().contains("党章是党的根本大法"));
        }
    }
}
