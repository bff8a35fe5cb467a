/*
 * Loads one book's notes for the reader's catalog note tab in two ways. loadNotes subscribes to
 * the manager's digests observable, while loadNotesFromDb reads the database on an io thread. Both
 * deliver to showNotes on the main thread. Each failure is turned into an ApiException with a
 * fixed message, so the view's onNetworkError can show that text.
 */
package com.norsavik.android.reader.ui.note;

import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.ZQLogger;
import com.norsavik.android.libnet.http.ApiException;
import com.norsavik.android.libreader.readerview.bean.BookDigests;
import com.norsavik.android.reader.db.BookDigestsAndNoteManager;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 目录笔记
 */

public class BookNotePresenter extends RxPresenter<BookNoteContract.View>
        implements BookNoteContract.Presenter {

    @Override
    public void loadNotes(long bookId) {
        // Threading of the source is left to the manager; only delivery is moved to the main
        // thread.
        addDisposable(BookDigestsAndNoteManager.getInstance().getDigestsObservable(bookId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<BookDigests>>() {
                    @Override
                    public void accept(@NonNull List<BookDigests> digestses) throws Exception {
                        view.showNotes(digestses);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        view.onNetworkError(new ApiException("读取笔记失败"));
                        // The original throwable is only logged; the view sees just the fixed
                        // message.
                        ZQLogger.debug("获取笔记失败",throwable);
                    }
                }));
    }

    @Override
    public void loadNotesFromDb(long bookId) {
        // Wraps the id so that the getDigests call runs inside map on the io scheduler rather than
        // on the caller's thread.
        addDisposable(Flowable.just(bookId)
                .subscribeOn(Schedulers.io())
                .map(new Function<Long, List<BookDigests>>() {
                    @Override
                    public List<BookDigests> apply(@NonNull Long bookId) throws Exception {
                        return BookDigestsAndNoteManager.getInstance().getDigests(bookId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<BookDigests>>() {
                    @Override
                    public void accept(@NonNull List<BookDigests> bookDigests) throws Exception {
                        view.showNotes(bookDigests);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Unlike loadNotes, this path does not log the cause.
                        view.onNetworkError(new ApiException("读取笔记数据库失败"));
                    }
                }));
    }
}
