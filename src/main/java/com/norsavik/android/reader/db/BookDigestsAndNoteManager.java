/*
 * Serves as the single access point for the reader's digests (notes), bookmarks and reading
 * records, backed by three DAOs that the private constructor creates once. Each write goes to the
 * local DAO first. Only when the DAO reports success does the manager ask BookDataPresenter to
 * mirror the change, notify the registered listeners or post a NoteEvent on RxBus, depending on
 * the method. The listener list is passed to the presenter's constructor as the same list object,
 * so registrations made later change the list it received. Paged and remote reads return
 * Observables from the presenter, while the plain getters read the local DAOs synchronously.
 */
package com.norsavik.android.reader.db;

import androidx.annotation.NonNull;

import com.norsavik.android.libarch.utils.RxBus;
import com.norsavik.android.libnet.bean.PageDataBean;
import com.norsavik.android.libreader.ReaderDataProxy;
import com.norsavik.android.libreader.readerview.bean.BookDigests;
import com.norsavik.android.libreader.readerview.bean.BookMark;
import com.norsavik.android.reader.db.dao.BookDigestsDao;
import com.norsavik.android.reader.db.dao.BookMarkDao;
import com.norsavik.android.reader.db.dao.RecordDao;
import com.norsavik.android.reader.model.bean.MyNoteBean;
import com.norsavik.android.reader.model.bean.NoteEvent;
import com.norsavik.android.reader.model.bean.RecordBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 书签/笔记管理类
 */
public class BookDigestsAndNoteManager implements ReaderDataProxy {

    private static BookDigestsAndNoteManager instance;
    private BookDataPresenter presenter;

    /**
     * The lock is taken only while the instance is still null. The inner check stops two threads
     * that both passed the outer check from building two managers, which would mean two separate
     * listener lists.
     */
    public static BookDigestsAndNoteManager getInstance() {
        if (instance == null) {
            synchronized (BookDigestsAndNoteManager.class) {
                if (instance == null) {
                    instance = new BookDigestsAndNoteManager();
                }
            }
        }
        return instance;
    }

    /**
     * Notified after successful local deletes of digests and after bookmark saves and deletes.
     * Null listeners are ignored at registration, but nothing stops the same listener being added
     * twice and then called twice.
     */
    private List<OnBookMarkDigestsListener> listeners = new ArrayList<>();

    private BookDigestsDao digestDao;
    private BookMarkDao bookMarkDao;
    private RecordDao recordDao; //阅读记录

    private BookDigestsAndNoteManager() {
        digestDao = new BookDigestsDao();
        bookMarkDao = new BookMarkDao();
        recordDao = new RecordDao();
        init();
        // Built last, so it receives the listener list that already exists.
        presenter = new BookDataPresenter(listeners);
    }

    private void init() {

    }

    /**
     * 删除书签
     * @param digests 已经删除的书签
     * @return 删除成功返回true, 否则返回false
     */
    public boolean deleteDigest2(BookDigests digests) {
        // Goes through updateDigest rather than deleting a row, so the caller passes the digest
        // already marked as deleted. It returns true when at least one row changed and, unlike
        // updateDigest, neither calls the presenter nor posts a NoteEvent.
        return digestDao.updateDigest(digests) > 0;
    }

    @Override
    public boolean addDigest(@NonNull BookDigests e) {
        // A result of -1 from the DAO signals failure; the upload and the NoteEvent happen only
        // after a successful local insert, and no listener is called here.
        boolean result = digestDao.insertDigest(e) != -1l;
        if (result) {
            presenter.uploadBookNote(e);
            RxBus.getInstance().post(new NoteEvent());
        }
        return result;
    }

    @Override
    public boolean deleteDigest(@NonNull BookDigests e) {
        // The single digest is wrapped in a list so that single and batch deletes share one path,
        // including the listener callbacks, remote deletion and NoteEvent.
        List<BookDigests> list = new ArrayList<>();
        list.add(e);
        return deleteDigests(list);
    }

    @NonNull
    @Override
    public List<BookDigests> getDigests(long bookId, int chapterIndex) {
        return digestDao.getDigestsByChapter(bookId, chapterIndex);
    }

    @Override
    public List<BookMark> getBookMarks(long bookId, long chapterIndex){
        return bookMarkDao.getMarksByChapter(bookId, chapterIndex);
    };

    @Override
    public boolean updateDigest(BookDigests digests) {
        int result = digestDao.updateDigest(digests);
        // A row count of zero or below means nothing was updated, so the remote update and the
        // event are both skipped.
        if (result <= 0) {
            return false;
        } else {
            presenter.updateBookNote(digests);
            RxBus.getInstance().post(new NoteEvent());
        }
        return true;
    }

    public void clearAll() {
        // Clears only the local tables; no listener, presenter call or event is triggered.
        bookMarkDao.deleteAll();
        digestDao.deleteAll();
        recordDao.deleteAll();
    }

    public int deleteBookMarks(List<BookMark> marks) {
        // Listeners are told first and then the presenter deletes remotely; both steps are skipped
        // when no row was removed, and the local count is returned either way.
        int result = bookMarkDao.deleteMarks(marks);
        if (result > 0) {
            for (OnBookMarkDigestsListener listener : listeners) {
                listener.onBookMarkChanged();
            }
            presenter.deleteBookMarks(marks);
        }
        return result;
    }

    public boolean deleteDigests(@NonNull List<BookDigests> digests) {
        int result = digestDao.deleteDigests(digests);
        if (result <= 0) {
            return false;
        } else {
            for (OnBookMarkDigestsListener listener : listeners) {
                listener.onDigestsChanged();
            }
            presenter.deleteBookNotes(digests);
            RxBus.getInstance().post(new NoteEvent());
        }
        return true;
    }

    public List<BookDigests> getDigests(long bookId) {
        List<BookDigests> result = digestDao.getDigestsByBook(bookId);
        // A null from the DAO becomes an empty list, so callers can iterate without a check.
        return result == null ? new ArrayList<>() : result;
    }

    public List<BookMark> getBookMarks(long bookId) {
        return bookMarkDao.getMarksByBook(bookId);
    }

    public Observable<List<BookDigests>> getDigestsObservable(long bookId) {
        return presenter.getBookNotes(bookId);
    }

    public Observable<RecordBean> getRecordObservable(long userId) {
        return presenter.getRecord(userId);
    }

    public RecordBean getLastRecord(long bookId) {
        return recordDao.findRecord(bookId, 1);
    }

    public Observable<PageDataBean<RecordBean>> getRecordPage(int type, int pageIndex, int pageSize) {
        return presenter.getRecordsByUser(recordDao, type, pageIndex, pageSize);
    }

    public Observable<PageDataBean<MyNoteBean>> getNotePage(int pageNum, int pageCount) {
        return presenter.getAllNotes(digestDao, 1, pageNum, pageCount);
    }

    public boolean saveBookMark(BookMark mark) {
        // Unlike the digest path, a saved bookmark is not uploaded here; sendBookMarkEvent does
        // that separately.
        boolean result = bookMarkDao.saveMark(mark) != -1l;
        if (result) {
            for (OnBookMarkDigestsListener listener : listeners) {
                listener.onBookMarkChanged();
            }
        }
        return result;
    }

    public void registerBookDataChangedListener(OnBookMarkDigestsListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    public void sendBookMarkEvent(BookMark mark){
        presenter.uploadBookMark(mark);
    }

    /**
     * 保存阅读记录
     * @param record 阅读记录
     * @return 是否成功
     */
    public boolean saveRecord(RecordBean record) {
        // Only -1 counts as failure, so a return of 0 from updateRecord is still reported as
        // success.
        return recordDao.updateRecord(record) != -1;
    }

    public boolean deleteRecord(RecordBean record) {
        if (record == null) {
            return false;
        }
        // The record is stored locally first, and addRecord2 on the presenter runs only if that
        // save succeeded.
        if (saveRecord(record)){
            presenter.addRecord2(record);
            return true;
        } else {
            return false;
        }
    }

    public void unRegisterBookDataChangedListener(OnBookMarkDigestsListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * This and the following update methods write straight to the DAOs without notifying
     * listeners, the presenter or RxBus.
     */
    public void updateDigestsType(int type, List<BookDigests> digests) {
        digestDao.syncDigests(type, digests);
    }

    public void updateDigests(List<BookDigests> digests) {
        digestDao.mergeDigests(digests);
    }

    public void updateBookMark(BookMark mark) {
        bookMarkDao.mergeMark(mark);
    }

    public void updateBookMarks(List<BookMark> marks) {
        bookMarkDao.mergeMarks(marks);
    }

    public void updateRecord(RecordBean recordBean) {
        recordDao.saveRecord(recordBean);
    }

    /**
     * onDigestsChanged fires after digest deletes, and onBookMarkChanged after bookmark saves and
     * deletes.
     */
    public interface OnBookMarkDigestsListener {

        void onDigestsChanged();

        void onBookMarkChanged();
    }

}
