/*
 * Loads a book's detail and then its chapter list as one RxJava chain, and separately sends a
 * shelf-insert request whose outcome goes to the view. Each subscription is handed to
 * addDisposable from the base presenter. In loadBookDetail the book info is fetched on the io
 * scheduler, converted to a Book and shown on the main thread. If that part fails, a locally
 * stored copy from BookDownloadManager is shown instead, so the chapter request still runs. Errors
 * that get past that fallback, such as a failed chapter request, reach onNetworkError.
 */
package com.norsavik.android.reader.ui.book;

import com.norsavik.android.comment.BaseCommentDetailPresenter;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libarch.utils.ZQLogger;
import com.norsavik.android.libnet.ApiResponse;
import com.norsavik.android.libreader.readerview.bean.Book;
import com.norsavik.android.reader.db.BookDownloadManager;
import com.norsavik.android.reader.model.bean.BookChapterBean;
import com.norsavik.android.reader.model.bean.BookInfoBean;
import com.norsavik.android.reader.model.http.ReaderRetrofitHelper;
import com.norsavik.android.reader.utils.DataConvertUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BookDetailPresenter extends BaseCommentDetailPresenter<BookDetailContract.View>
        implements BookDetailContract.Presenter {

    @Override
    public void loadBookDetail(final long bookId) {
        // The response is unwrapped before the map step, so the map receives a BookInfoBean rather
        // than the ApiResponse wrapper.
        addDisposable(ReaderRetrofitHelper.getInstance().getReaderApis().getBookInfo(bookId)
                .compose(RxUtils.unwrapApiResponse())
                .map(new Function<BookInfoBean, Book>() {
                    @Override
                    public Book apply(BookInfoBean bookInfoBean) throws Exception {
                        return DataConvertUtils.toBook(bookInfoBean);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Book>() {
                    @Override
                    public void accept(@NonNull Book book) throws Exception {
                        // Runs on the main thread because of the observeOn above; the same Book
                        // then flows on only to trigger the chapter request.
                        view.showBookInfo(book);
                    }
                })
                .onErrorReturn(new Function<Throwable, Book>() {
                    @Override
                    public Book apply(@NonNull Throwable throwable) throws Exception {
                        ZQLogger.debug(throwable.getMessage());
                        // onErrorReturn sits below doOnNext, so it catches a failed fetch, a
                        // failed conversion and a failure thrown by showBookInfo; the local lookup
                        // may return null.
                        Book book = BookDownloadManager.getInstance().getBook(bookId);
                        view.showBookInfo(book);
                        // RxJava does not accept null items, so an empty Book stands in; the
                        // flatMap below ignores the value and needs only the emission.
                        return book == null? new Book() : book;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<Book, Observable<ApiResponse<List<BookChapterBean>>>>() {
                    @Override
                    public Observable<ApiResponse<List<BookChapterBean>>> apply(@NonNull Book bookInfoBean) throws Exception {
                        // The Book is ignored and the captured bookId is used, so chapters are
                        // requested whether the book came from the server, local storage or the
                        // empty placeholder.
                        return ReaderRetrofitHelper.getInstance().getReaderApis().getBookChapterList(bookId);
                    }
                })
                .compose(RxUtils.unwrapApiResponse())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<BookChapterBean>>() {
                    @Override
                    public void accept(@NonNull List<BookChapterBean> chapterBeans) throws Exception {
                        view.showChapterList(chapterBeans);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        ZQLogger.debug(throwable.getMessage());
                        // The book info may already be on screen when this runs, since only the
                        // chapter part of the chain failed.
                        view.onNetworkError(throwable);
                    }
                }));
    }

    @Override
    public void insertUserShelfBook(long contentId) {
        // Here unwrapping follows observeOn, so it runs on the main thread; the String payload is
        // not used.
        addDisposable(ReaderRetrofitHelper.getInstance().getReaderApis().insertUserShelfBook(contentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        view.onInsertShelfSuccess();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Any failure, whether network or unwrapping, is reported the same way,
                        // without the throwable.
                        view.onInsertShelfError();
                    }
                }));
    }
}
