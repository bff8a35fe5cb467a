/*
 * Keeps a reader's bookmarks, notes and reading records in step with the server API. Each upload
 * or delete method builds an Rx chain from ReaderRetrofitHelper, unwraps the API response,
 * subscribes at once and hands the subscription to addDisposable. Results and failures then go to
 * the local store in BookDigestsAndNoteManager and are announced to the shared listeners. The
 * package-private getters instead return Observables that save server data locally and emit the
 * local copy, and for notes, the record and record pages they fall back to local data on error.
 */
package com.norsavik.android.reader.db;

import com.norsavik.android.core.utils.ZQAppTracer;
import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libarch.utils.ZQLogger;
import com.norsavik.android.libnet.bean.PageDataBean;
import com.norsavik.android.libreader.readerview.bean.BookDigests;
import com.norsavik.android.libreader.readerview.bean.BookMark;
import com.norsavik.android.reader.db.dao.BookDigestsDao;
import com.norsavik.android.reader.db.dao.RecordDao;
import com.norsavik.android.reader.model.bean.MyNoteBean;
import com.norsavik.android.reader.model.bean.NoteBean;
import com.norsavik.android.reader.model.bean.RecordBean;
import com.norsavik.android.reader.model.http.ReaderRetrofitHelper;
import com.norsavik.android.reader.utils.DataConvertUtils;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BookDataPresenter extends RxPresenter {


    /**
     * Shared with the caller by reference. Each listener's onDigestsChanged runs after a note
     * upload or update, whether it succeeded or failed, so views can reload.
     */
    private List<BookDigestsAndNoteManager.OnBookMarkDigestsListener> listeners;

    public BookDataPresenter(List<BookDigestsAndNoteManager.OnBookMarkDigestsListener> listeners) {
        this.listeners = listeners;
    }

    /**
     * Sends the record's content id, content type and chapter id with the record's JSON. The
     * returned value is ignored and a failure is only logged, so nothing local changes here.
     */
    void addRecord2(final RecordBean recordBean) {

        addDisposable(
                ReaderRetrofitHelper.getInstance().getReaderApis()
                        .addRecord(recordBean.getContentId(), recordBean.getContentType(),
                                recordBean.getChapterId(), recordBean.toJson())
                        .compose(RxUtils.<String>unwrapApiResponse())
                        .compose(RxUtils.<String>ioToMainTransformer())
                        .subscribe(new Consumer<String>() {
                                       @Override
                                       public void accept(@io.reactivex.annotations.NonNull String aBoolean) throws Exception {
                                       }
                                   },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        ZQLogger.error("服务器系统书签添加失败");
                                    }
                                })
        );
    }


    public void uploadBookMark(final BookMark bookMark) {
        // The bookmark is saved locally both when the upload succeeds and when it fails. On
        // success the returned server id is set first, so the saved copy carries it. This method
        // only moves the chain to the io scheduler and applies no observeOn.
        addDisposable(ReaderRetrofitHelper.getInstance().getReaderApis().insertUserBookMark(bookMark.getBookId(), bookMark.getChapterId(), bookMark.getBookMarkName(), bookMark.toJson()).compose(RxUtils.unwrapApiResponse()).subscribeOn(Schedulers.io()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(@NonNull Long serverId) throws Exception {
                bookMark.setServerId(serverId);
                BookDigestsAndNoteManager.getInstance().saveBookMark(bookMark);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                ZQLogger.error("服务器用户书签上传失败");
                BookDigestsAndNoteManager.getInstance().saveBookMark(bookMark);
            }
        }));
    }

    public void uploadBookNote(final BookDigests bookDigests) {
        // Uploads with content type 1 and the digest's text, message and JSON. On success the
        // server id is stored on the digest, a v4_click_booknote event is reported, and
        // deleteDigest2 is called with the digest before the listeners are notified. On failure
        // the listeners are still notified and the error is logged.
        addDisposable(ReaderRetrofitHelper.getInstance().getReaderApis().insertUserBookNote(bookDigests.getContentId(), 1, bookDigests.getChaptersId(), bookDigests.getContent(), bookDigests.getMessage(), bookDigests.toJson2()).compose(RxUtils.<Long>unwrapApiResponse()).compose(RxUtils.<Long>ioToMainTransformer()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(@NonNull Long aLong) throws Exception {
                bookDigests.setServerId(aLong);
                ZQAppTracer.Companion.create("v4_click_booknote")
                        .setResourceId(bookDigests.getContentId()).setResourceType("book")
                        .setFrom("bookreader").report();

                BookDigestsAndNoteManager.getInstance().deleteDigest2(bookDigests);
                for (BookDigestsAndNoteManager.OnBookMarkDigestsListener onBookMarkDigestsListener : listeners) {
                    onBookMarkDigestsListener.onDigestsChanged();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                for (BookDigestsAndNoteManager.OnBookMarkDigestsListener onBookMarkDigestsListener : listeners) {
                    onBookMarkDigestsListener.onDigestsChanged();
                }
                ZQLogger.error("服务器用户笔记添加失败");
            }
        }));
    }

    public void deleteBookMarks(List<BookMark> bookMarks) {
        // Joins the bookmarks' server ids with commas, so ids 12, 40 and 7 become "12,40,7", and
        // an empty list sends an empty string. Only the server is asked to delete; the result is
        // ignored and failures are logged.
        String ids = "";
        for (int i = 0; i < bookMarks.size(); i++) {
            ids += bookMarks.get(i).getServerId();
            if (i < bookMarks.size() - 1) {
                ids += ",";
            }
        }

        addDisposable(ReaderRetrofitHelper.getInstance().getReaderApis().deleteUserBookMark(ids)
                .compose(RxUtils.<String>unwrapApiResponse())
                .compose(RxUtils.<String>ioToMainTransformer())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String aLong) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        ZQLogger.error("服务器用户书签删除失败");
                    }
                }));
    }

    public void deleteBookNotes(List<BookDigests> bookDigests) {
        // Builds the same comma-joined id list as deleteBookMarks, adding a comma whenever the
        // builder already holds text. Local notes are not touched here.
        StringBuilder ids = new StringBuilder();
        for (BookDigests bookDigest : bookDigests) {
            if (!ids.toString().isEmpty()) {
                ids.append(",");
            }
            ids.append(bookDigest.getServerId());
        }

        addDisposable(ReaderRetrofitHelper.getInstance().getReaderApis().deleteUserBookNotes(ids.toString())
                .compose(RxUtils.<String>unwrapApiResponse())
                .compose(RxUtils.<String>ioToMainTransformer())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String aLong) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        ZQLogger.error("服务器用户笔记删除失败");
                    }
                }));
    }

    /**
     * Requests page 1 of the book's type-1 notes with a page size of Integer.MAX_VALUE, so all
     * notes come in one page. Each NoteBean is converted to a BookDigests and merged through
     * updateDigests. The emitted list is read back from the local store with getDigests, both on
     * success and on any error, including one thrown during conversion.
     */
    Observable<List<BookDigests>> getBookNotes(final long bookId) {

        return ReaderRetrofitHelper.getInstance().getReaderApis().getUserBookNoteList(1, bookId, 1, Integer.MAX_VALUE).subscribeOn(Schedulers.io()).compose(RxUtils.<PageDataBean<NoteBean>>unwrapApiResponse()).map(new Function<PageDataBean<NoteBean>, List<BookDigests>>() {
            @Override
            public List<BookDigests> apply(@NonNull PageDataBean<NoteBean> bookMarkBeanPageDataBean) throws Exception {
                List<BookDigests> bookDigestList = new ArrayList<>();
                List<NoteBean> bookNoteList = bookMarkBeanPageDataBean.getRows();
                // A null rows list skips the merge but still returns the local notes.
                if (bookNoteList != null) {
                    for (NoteBean note : bookNoteList) {
                        BookDigests bookDigests = DataConvertUtils.toBookDigests(note);
                        bookDigestList.add(bookDigests);
                    }
                    BookDigestsAndNoteManager.getInstance().updateDigests(bookDigestList);
                }
                return BookDigestsAndNoteManager.getInstance().getDigests(bookId);
            }
        }).onErrorReturn(new Function<Throwable, List<BookDigests>>() {
            @Override
            public List<BookDigests> apply(@NonNull Throwable throwable) throws Exception {
                return BookDigestsAndNoteManager.getInstance().getDigests(bookId);
            }
        });
    }

    /**
     * Fetches the record for the id with type 1, fills the record's fields from the JSON in its
     * value, stores it with updateRecord and then emits getLastRecord for the same id. Any error
     * emits that local record instead.
     */
    Observable<RecordBean> getRecord(final long userId) {

        return ReaderRetrofitHelper.getInstance().getReaderApis().getRecordById(userId, 1).compose(RxUtils.<RecordBean>unwrapApiResponse()).subscribeOn(Schedulers.io()).map(new Function<RecordBean, RecordBean>() {
            @Override
            public RecordBean apply(@io.reactivex.annotations.NonNull RecordBean recordBean) throws Exception {
                if (recordBean != null) {
                    recordBean.parseJson(recordBean.getValue());
                    BookDigestsAndNoteManager.getInstance().updateRecord(recordBean);
                }
                return BookDigestsAndNoteManager.getInstance().getLastRecord(userId);
            }
        }).onErrorReturn(new Function<Throwable, RecordBean>() {
            @Override
            public RecordBean apply(Throwable throwable) throws Exception {
                return BookDigestsAndNoteManager.getInstance().getLastRecord(userId);
            }
        });
    }

    /**
     * Server rows are saved to the DAO first. The page's total and rows are then replaced by the
     * DAO's count and page for the content type, so the caller sees the DAO's view after the save.
     */
    Observable<PageDataBean<RecordBean>> getRecordsByUser(final RecordDao recordDao, final int contentType, final int curPage, final int pageSize) {
        return ReaderRetrofitHelper.getInstance().getReaderApis().getRecordByUser(contentType, curPage, pageSize)
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.<PageDataBean<RecordBean>>unwrapApiResponse())
                .map(new Function<PageDataBean<RecordBean>, PageDataBean<RecordBean>>() {
                    @Override
                    public PageDataBean<RecordBean> apply(PageDataBean<RecordBean> recordBeanPageDataBean) throws Exception {
                        List<RecordBean> recordBeans = recordBeanPageDataBean.getRows();
                        recordDao.saveRecords(contentType, recordBeans);
                        recordBeanPageDataBean.setTotal(recordDao.countByContentType(contentType));
                        recordBeanPageDataBean.setRows(recordDao.listRecords(contentType, curPage, pageSize));
                        return recordBeanPageDataBean;
                    }
                })
                .onErrorReturn(new Function<Throwable, PageDataBean<RecordBean>>() {
                    @Override
                    public PageDataBean<RecordBean> apply(@NonNull Throwable throwable) throws Exception {
                        // On error a page is built from the DAO alone, with the requested page
                        // number and page size set on it.
                        PageDataBean<RecordBean> beanPageDataBean = new PageDataBean<RecordBean>();
                        beanPageDataBean.setTotal(recordDao.countByContentType(contentType));
                        beanPageDataBean.setCurrentPage(curPage);
                        beanPageDataBean.setPageNum(pageSize);
                        beanPageDataBean.setRows(recordDao.listRecords(contentType, curPage, pageSize));
                        return beanPageDataBean;
                    }
                });
    }

    Observable<PageDataBean<MyNoteBean>> getAllNotes(final BookDigestsDao digestDao, final int type, int curPage, int pageSize) {
        // Unlike the other getters, there is no error fallback, so a failed request reaches the
        // subscriber. Each book's note total becomes the larger of the server count and the local
        // count of type-1 digests, so server 3 and local 5 give 5.
        return ReaderRetrofitHelper.getInstance().getReaderApis().getUserAllNotes(type, curPage, pageSize).subscribeOn(Schedulers.io()).compose(RxUtils.<PageDataBean<MyNoteBean>>unwrapApiResponse()).map(new Function<PageDataBean<MyNoteBean>, PageDataBean<MyNoteBean>>() {
            @Override
            public PageDataBean<MyNoteBean> apply(PageDataBean<MyNoteBean> recordBeanPageDataBean) {
                List<MyNoteBean> noteBeanList = recordBeanPageDataBean.getRows();
                for (MyNoteBean noteBean : noteBeanList) {
                    long bookId = noteBean.getBookId();
                    int noteSize = noteBean.getTotal();
                    // 本地笔记数多于服务器时以本地为准
                    int localNoteSize = digestDao.countByContent(1, bookId);
                    noteBean.setTotal(noteSize < localNoteSize ? localNoteSize : noteSize);
                }
                return recordBeanPageDataBean;
            }
        });
    }

    public void updateBookNote(final BookDigests bookDigests) {
        // A server id of -1 marks a note that was never uploaded, so it goes through
        // uploadBookNote instead of an update.
        if (bookDigests.getServerId()==-1) {
            uploadBookNote(bookDigests);
        } else {
            // The note's server id, then its book's id.
            addDisposable(ReaderRetrofitHelper.getInstance().getReaderApis().updateUserBookNote(bookDigests.getServerId(),bookDigests.getContentId(), bookDigests.getFromType(), bookDigests.getChaptersId(), bookDigests.getContent(), bookDigests.getMessage(), bookDigests.toJson2()).compose(RxUtils.<Long>unwrapApiResponse()).compose(RxUtils.<Long>ioToMainTransformer()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(@NonNull Long aLong) throws Exception {
                    // The id returned by the update replaces the note's server id. Listeners are
                    // notified after a failure as well.
                    bookDigests.setServerId(aLong);
                    for (BookDigestsAndNoteManager.OnBookMarkDigestsListener onBookMarkDigestsListener : listeners) {
                        onBookMarkDigestsListener.onDigestsChanged();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    ZQLogger.error("服务器用户笔记更新失败");
                    for (BookDigestsAndNoteManager.OnBookMarkDigestsListener onBookMarkDigestsListener : listeners) {
                        onBookMarkDigestsListener.onDigestsChanged();
                    }
                }
            }));
        }
    }
}
