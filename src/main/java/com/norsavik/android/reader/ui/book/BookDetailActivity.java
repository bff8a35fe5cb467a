/*
 * Shows one book, found by an id read at creation, and offers reading it, its catalog, adding it
 * to the shelf, downloading it and its comments. onCreate wires the buttons and asks the presenter
 * for the detail. The presenter answers through showBookInfo and showChapterList, which fill the
 * book and chapters fields that later taps read. Until showBookInfo delivers a non-null book,
 * catalog and download taps do nothing and reading falls back to opening by id. Shelf and comment
 * work go through the presenter and the base class, using the same id.
 */
package com.norsavik.android.reader.ui.book;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.norsavik.android.comment.BaseCommentDetailActivity;
import com.norsavik.android.libreader.readerview.bean.Book;
import com.norsavik.android.reader.R;
import com.norsavik.android.reader.db.BookDownloadManager;
import com.norsavik.android.reader.model.bean.BookChapterBean;
import com.norsavik.android.reader.ui.BookReaderActivity;
import com.norsavik.android.reader.ui.chapter.BookChapterActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Book detail page (/reader/book, extra content_id as a String): the book's info, reading it, its catalog, adding
 * it to the shelf, downloading it, and its comments.
 */
@Route(path = "/reader/book")
public class BookDetailActivity extends BaseCommentDetailActivity<BookDetailContract.Presenter>
        implements BookDetailContract.View {
    /**
     * Reported to the comment base class together with getContentId, so the comments shown belong
     * to this book.
     */
    private static final int CONTENT_TYPE_BOOK = 1;

    private long bookId;
    private Book book;
    /**
     * Filled by showChapterList. The same list object is handed to both the catalog page and the
     * reader.
     */
    private final ArrayList<BookChapterBean> chapters = new ArrayList<>();
    private ImageView coverView;
    private TextView titleView;
    private TextView authorView;
    private TextView introView;
    private String traceFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        initToolBar(R.string.book_detail_title);
        String id = getIntent().getStringExtra("content_id");
        // The string extra wins. If it is absent, the long extra book_id is used, and -1 if that
        // is absent too. For example, content_id "42" gives bookId 42. A non-numeric string makes
        // parseLong throw, and the page does not open.
        bookId = id == null ? getIntent().getLongExtra("book_id", -1) : Long.parseLong(id);
        traceFrom = getIntent().getStringExtra("trace_from");
        coverView = findViewById(R.id.book_cover);
        titleView = findViewById(R.id.book_title);
        authorView = findViewById(R.id.book_author);
        introView = findViewById(R.id.book_description);
        findViewById(R.id.book_read).setOnClickListener(v -> readBook());
        findViewById(R.id.book_catalog).setOnClickListener(v -> {
            if (book != null) {
                BookChapterActivity.start(this, chapters, book);
            }
        });
        findViewById(R.id.book_add_shelf).setOnClickListener(v -> presenter.insertUserShelfBook(bookId));
        findViewById(R.id.book_download).setOnClickListener(v -> downloadBook());
        setupCommentSection(findViewById(R.id.comment_list), findViewById(R.id.comment_count),
                findViewById(R.id.go_comment), findViewById(R.id.comment_holder), traceFrom);
        // Loading starts only after the views and listeners exist, because the presenter's answers
        // write into them.
        presenter.loadBookDetail(bookId);
    }

    @Override
    public void setPresenter() {
        presenter = new BookDetailPresenter();
    }

    @Override
    protected int getContentType() {
        return CONTENT_TYPE_BOOK;
    }

    @Override
    protected long getContentId() {
        return bookId;
    }

    /**
     * Picks the fullest start the loaded data allows: by id alone before the detail arrives, with
     * the book but no chapters while the list is empty, otherwise with both the book and the
     * chapter list.
     */
    private void readBook() {
        if (book == null) {
            BookReaderActivity.startWithBookId(this, bookId, traceFrom);
        } else if (chapters.isEmpty()) {
            BookReaderActivity.startWithBook(this, book, traceFrom);
        } else {
            BookReaderActivity.startWithChapters(this, book, chapters, traceFrom);
        }
    }

    private void downloadBook() {
        if (book == null) {
            return;
        }
        // The subscription is kept with the presenter's disposables. Progress emissions are
        // ignored, and only an error or completion shows a toast.
        presenter.addDisposable(BookDownloadManager.getInstance().downloadBook(book)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                }, e -> Toast.makeText(this, R.string.book_download_failed, Toast.LENGTH_SHORT).show(),
                        () -> Toast.makeText(this, R.string.book_download_done, Toast.LENGTH_SHORT).show()));
    }

    @Override
    public void showBookInfo(Book bookInfo) {
        // A null answer keeps any book already shown and leaves the taps in the state they were
        // in.
        if (bookInfo == null) {
            return;
        }
        book = bookInfo;
        titleView.setText(bookInfo.getBookName());
        authorView.setText(bookInfo.getAuthorName());
        introView.setText(bookInfo.getDescription());
        Glide.with(this).load(bookInfo.getCoverUrl()).placeholder(R.drawable.book_cover_default).into(coverView);
    }

    @Override
    public void showChapterList(List<BookChapterBean> beans) {
        // The list is replaced rather than appended to, so a repeated load leaves no duplicates.
        chapters.clear();
        chapters.addAll(beans);
    }

    @Override
    public void onInsertShelfSuccess() {
        Toast.makeText(this, R.string.book_add_shelf_done, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInsertShelfError() {
        Toast.makeText(this, R.string.book_add_shelf_failed, Toast.LENGTH_SHORT).show();
    }
}
