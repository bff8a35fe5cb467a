/*
 * Loads one book's notes for the list screen and deletes batches of them, registering each Rx
 * subscription with addDisposable. A subscription to the RxBus sets noteChanged whenever a
 * NoteEvent arrives. reloadNotes uses that flag to skip reloading when no such event has been
 * seen.
 */
package com.norsavik.android.reader.ui.note;

import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxBus;
import com.norsavik.android.libarch.utils.ZQLogger;
import com.norsavik.android.libreader.readerview.bean.BookDigests;
import com.norsavik.android.reader.db.BookDigestsAndNoteManager;
import com.norsavik.android.reader.model.bean.NoteEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BookNoteListPresenter extends RxPresenter<BookNoteListContract.View> implements BookNoteListContract.Presenter {
    /**
     * Becomes true on the first NoteEvent; nothing in this class sets it back to false.
     */
    private boolean noteChanged = false;
    private void onNoteEvent(Object event) throws Exception {
        if (event instanceof NoteEvent){
            noteChanged = true;
        }
    }

    @Override
    public void loadNotes(long bookId) {
        // Results are delivered on the main thread, so the view can update its widgets directly in
        // both callbacks.
        addDisposable(BookDigestsAndNoteManager.getInstance().getDigestsObservable(bookId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<List<BookDigests>>() {
            @Override
            public void accept(@NonNull List<BookDigests> digestses) throws Exception {
                view.showBookNotes(digestses);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                view.showError(throwable);
            }
        }));
    }

    @Override
    public void reloadNotes(long bookId) {
        if (noteChanged) {
            loadNotes(bookId);
        }
    }

    @Override
    public void subscribeNoteEvents() {
        // Every event on the bus is passed in, and onNoteEvent ignores anything that is not a
        // NoteEvent.
        addDisposable(RxBus.getInstance().toFlowable()
                .subscribe(event -> onNoteEvent(event)));
    }

    @Override
    public void deleteNotes(List<BookDigests> digestsList, BookNoteListAdapter adapter) {
        // The callback runs on the main thread because of observeOn. Each digest is removed from
        // the adapter's list only while a row is selected. The notes are then deleted from the
        // database and removed from the list again, and refresh tells the view to confirm and
        // reload.
        addDisposable(Observable.just(digestsList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<BookDigests>>() {
                    @Override
                    public void accept(@NonNull List<BookDigests> digestses) throws Exception {
                        for (BookDigests digests : digestses) {
                            if (adapter != null&&adapter.getSelectedPosition()!=-1){
                                adapter.getData().remove(digests);
                            }
                        }
                        //删除数据库中的笔记
                        BookDigestsAndNoteManager.getInstance().deleteDigests(digestses);
                        adapter.getData().removeAll(digestses);
                        view.refresh();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        ZQLogger.debug("服务器用户笔记删除失败");
                    }
                }));

    }
}
