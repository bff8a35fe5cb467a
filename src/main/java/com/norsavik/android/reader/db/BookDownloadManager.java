/*
 * Downloads a book's DRM ticket and its .ceb content file, and keeps the local BOOK table in step
 * with what is on disk. downloadBook runs on the IO scheduler. It first makes sure the book
 * carries a ticket, fetching and storing one only when the stored row has none, and then hands the
 * book to downloadCeb, which skips the network when a stored row already points at an existing
 * file. Otherwise the response body is streamed into a .temp file, emitting a Status on each read,
 * and is then renamed to the .ceb file and recorded in the table. getBook drops a row whose file
 * has vanished, and deleteBook removes the file before the row.
 */
package com.norsavik.android.reader.db;

import android.text.TextUtils;
import android.util.Log;

import com.norsavik.android.libarch.utils.FileUtils;
import com.norsavik.android.libreader.readerview.bean.Book;
import com.norsavik.android.reader.ReaderApp;
import com.norsavik.android.reader.db.dao.BookDao;
import com.norsavik.android.reader.model.bean.Status;
import com.norsavik.android.reader.model.http.ReaderRetrofitHelper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.reactivestreams.Publisher;

import retrofit2.Response;

public class BookDownloadManager {

    private static BookDownloadManager instance;

    /**
     * One shared manager, created lazily with the same double-checked pattern as the other
     * singletons; the inner check prevents a second instance when two threads race past the outer
     * one.
     */
    public static BookDownloadManager getInstance() {
        if (instance == null) {
            synchronized (BookDownloadManager.class) {
                if (instance == null) {
                    instance = new BookDownloadManager();
                }
            }
        }
        return instance;
    }

    private BookDao bookDao;
    //书籍下载目录
    private String downloadDir;

    private BookDownloadManager() {
        bookDao = new BookDao();
        // Resolved once at construction; every temp and ceb path below is built from it.
        downloadDir = FileUtils.getBookDirPath(ReaderApp.Companion.getInstance().getContext());
    }

    /**
     * Both files are named by book id in the download directory; for example, book 42 streams into
     * 42.temp and ends up as 42.ceb.
     */
    private String getCebFilePath(final Book book) {
        return downloadDir + File.separator + book.getBookId() + ".ceb";
    }

    private String getTempFilePath(final Book book) {
        return downloadDir + File.separator + book.getBookId() + ".temp";
    }

    private boolean isChunked(Response<ResponseBody> response) {
        return "chunked".equals(getTransferEncoding(response));
    }

    /**
     * Completes at once without emitting any Status; subscribers see only onComplete when the file
     * is already present.
     */
    private Flowable<Status> emptyFlowable() {
        return Flowable.create(new FlowableOnSubscribe<Status>() {
            @Override
            public void subscribe(final FlowableEmitter<Status> emitter) throws Exception {
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    private Flowable<Status> downloadBookBody(final Book book, final Response<ResponseBody> response) {
        final File tempFile = new File(getTempFilePath(book));
        final File cebFile = new File(getCebFilePath(book));

        // These deletes run when downloadBookBody is called, before anyone subscribes, so
        // leftovers from an earlier attempt are gone before streaming starts.
        if (tempFile.exists()) {
            tempFile.delete();
        }

        if (cebFile.exists()) {
            cebFile.delete();
        }

        return Flowable.create(new FlowableOnSubscribe<Status>() {
            @Override
            public void subscribe(final FlowableEmitter<Status> emitter) throws Exception {
                ResponseBody body = response.body();
                if (body == null) {
                    throw new RuntimeException("Response body is NULL");
                }
                long downloadedSize = 0;
                // OkHttp's contentLength returns -1 when the length is unknown, as is typical for
                // chunked transfer, so the Status also carries the chunked flag for callers that
                // show progress without a total.
                long totalSize = body.contentLength();
                Status status = new Status(downloadedSize, totalSize, isChunked(response));
                // The sink is opened over the temp file, and reads go directly into its buffer.
                BufferedSink bufferedSink = Okio.buffer(Okio.sink(tempFile));
                Buffer sink = bufferedSink.buffer();
                Source source = body.source();
                long byteRead = 0;
                try {
                    // Each pass reads up to 8192 bytes into the buffer, and emitCompleteSegments
                    // writes the full segments to the file so memory stays bounded. The same
                    // Status object is updated and re-emitted every time; with DROP backpressure,
                    // updates that a slow subscriber cannot take are discarded.
                    while ((byteRead = source.read(sink, 8192)) != -1) {
                        bufferedSink.emitCompleteSegments();
                        downloadedSize += byteRead;
                        Log.d("download", "download:" + downloadedSize);
                        status.setDownloadSize(downloadedSize);
                        emitter.onNext(status);
                    }
                } finally {
                    // The nested finally closes the sink even if closing the source throws, and
                    // closing the sink flushes the last partial segment to disk.
                    try {
                        source.close();
                    } finally {
                        bufferedSink.close();
                    }
                }
                // The rename happens only after the read loop ends without an exception. The row
                // then records download status 1, the completion time, the byte count and the
                // final path, and only after that is completion signalled.
                tempFile.renameTo(cebFile);
                book.setDownloadStatus(1);
                book.setDate(System.currentTimeMillis());
                book.setSize(downloadedSize);
                book.setPath(cebFile.getAbsolutePath());
                bookDao.insertOrReplace(book);
                emitter.onComplete();
                Log.d("download", "download complete");
            }
        }, BackpressureStrategy.DROP);
    }

    private String getTransferEncoding(Response<ResponseBody> response) {
        // A missing header becomes an empty string, so isChunked can compare without a null check.
        String headerValue = response.headers().get("Transfer-Encoding");
        return headerValue == null ? "" : headerValue;
    }

    private Flowable<Status> downloadCeb(final Book book) {
        // The request is skipped only if the stored row has a non-empty path and that file exists.
        // A missing row, an empty path or a vanished file all lead to a fresh download.
        Book book1 = bookDao.findByBookId(book.getBookId());
        if (book1 != null && !TextUtils.isEmpty(book1.getPath()) && FileUtils.fileExists(book1.getPath())) {
            return emptyFlowable();
        }
        return ReaderRetrofitHelper.getInstance().getReaderApis()
                .downloadBookCeb(book.getBookId())
                .flatMapPublisher(new Function<Response<ResponseBody>, Publisher<? extends Status>>() {
                    @Override
                    public Publisher<? extends Status> apply(final Response<ResponseBody> response) throws Exception {
                        // Turns the single HTTP response into the stream of progress Status
                        // values.
                        return downloadBookBody(book, response);
                    }
                });
    }

    private MaybeSource<Book> fetchDrmTicket(final Book book) {
        return ReaderRetrofitHelper.getInstance().getReaderApis()
                .getDrmTicket(book.getBookId())
                .flatMap(new Function<Response<ResponseBody>, MaybeSource<Book>>() {
                    @Override
                    public MaybeSource<Book> apply(final Response<ResponseBody> response) throws Exception {
                        ResponseBody body = response.body();
                        if (body == null) {
                            throw new RuntimeException("Response body is NULL");
                        }
                        // The whole body is read as bytes and decoded as ISO-8859-1, which maps
                        // each byte to exactly one char, so the bytes are carried unchanged into
                        // the String. The ticket is then stored on the book and saved to the row
                        // before the book moves on.
                        byte[] bytes = body.source().readByteArray();
                        String ticket = new String(bytes, "ISO-8859-1");
                        Log.d("download", ticket);
                        book.setDrm(ticket);
                        bookDao.insertOrReplace(book);
                        return Maybe.just(book);
                    }
                });
    }

    /**
     * Returns -1 when there is no row or the row has no path. Otherwise it removes the file if
     * present, then the row, and returns the count of deleted rows.
     */
    public long deleteBook(long bookId) {
        Book book = bookDao.findByBookId(bookId);
        if (book == null || TextUtils.isEmpty(book.getPath())) {
            return -1;
        }
        File ceb = new File(book.getPath());
        if (ceb.exists()) {
            ceb.delete();
        }
        return bookDao.deleteByBookId(bookId);
    }

    public Flowable<Status> downloadBook(final Book book) {
        // subscribeOn(Schedulers.io()) makes the lookups, the ticket fetch and the streaming start
        // off the caller's thread.
        return Maybe.just(book)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Book, MaybeSource<Book>>() {
                    @Override
                    public MaybeSource<Book> apply(final Book book) throws Exception {
                        Log.d("download", "get drm");
                        // A ticket is fetched only when there is no stored row or its ticket is
                        // empty. Otherwise the caller's book continues, with the stored ticket when
                        // it has none.
                        Book b = bookDao.findByBookId(book.getBookId());
                        if (b == null || TextUtils.isEmpty(b.getDrm())) {
                            return fetchDrmTicket(book);
                        }
                        if (TextUtils.isEmpty(book.getDrm())) {
                            book.setDrm(b.getDrm());
                        }
                        return Maybe.just(book);
                    }
                }).flatMapPublisher(new Function<Book, Publisher<? extends Status>>() {
                    @Override
                    public Publisher<? extends Status> apply(Book book) throws Exception {
                        Log.d("download", "download ceb");
                        return downloadCeb(book);
                    }
                });
    }

    public Book getBook(long bookId) {
        Book book = bookDao.findByBookId(bookId);
        if (book == null) {
            return null;
        }
        // A row whose path names a missing file is deleted and null is returned, as if the book
        // was never downloaded; a row with an empty path is returned as it is.
        if (!TextUtils.isEmpty(book.getPath()) && !FileUtils.fileExists(book.getPath())) {
            book.setDownloadStatus(0);
            bookDao.deleteByBookId(book.getBookId());
            return null;
        }
        return book;
    }

    public List<Book> getAllBooks() {
        // Newest first, ordered by the date column that downloadBookBody sets on completion.
        return bookDao.findAllOrderByDate();
    }
}
