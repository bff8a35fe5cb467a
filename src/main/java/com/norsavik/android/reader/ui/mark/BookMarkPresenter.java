/*
 * Loads a book's bookmarks on a background thread and delivers them to the view on the main
 * thread. loadBookMarks pulls the user's server list, writes the plain bookmarks into
 * BookDigestsAndNoteManager, and then answers from that local store. As a result, the view sees
 * stored data whether or not the request succeeds. loadLocalBookMarks skips the server and reads
 * the store alone. Each subscription is handed to addDisposable so the RxPresenter base can track
 * it.
 */
package com.norsavik.android.reader.ui.mark;

import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libnet.bean.PageDataBean;
import com.norsavik.android.libreader.readerview.bean.BookMark;
import com.norsavik.android.reader.db.BookDigestsAndNoteManager;
import com.norsavik.android.reader.model.bean.BookMarkBean;
import com.norsavik.android.reader.model.http.ReaderRetrofitHelper;
import com.norsavik.android.reader.utils.DataConvertUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BookMarkPresenter extends RxPresenter<BookMarkContract.View> implements BookMarkContract.Presenter {

    @Override
    public void loadBookMarks(final long bookId) {
        // Requests page 1 with Integer.MAX_VALUE as the page size, so the whole server list comes
        // back in one response.
        addDisposable(ReaderRetrofitHelper.getInstance()
                .getReaderApis().getUserBookMarkList(bookId, 1, Integer.MAX_VALUE)
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.<PageDataBean<BookMarkBean>>unwrapApiResponse())
                .map(new Function<PageDataBean<BookMarkBean>, List<BookMark>>() {
                    @Override
                    public List<BookMark> apply(@io.reactivex.annotations.NonNull PageDataBean<BookMarkBean> bookMarkBeanPageDataBean) throws Exception {
                        List<BookMark> bookMarkList = new ArrayList<>();
                        // A null rows list skips the local update, but the method still returns
                        // whatever the store already holds for the book.
                        List<BookMarkBean> bookMarkBeans = bookMarkBeanPageDataBean.getRows();
                        if (bookMarkBeans != null) {
                            for (BookMarkBean b: bookMarkBeans
                                 ) {
                                BookMark bookMark = DataConvertUtils.toBookMark(b);
                                // type 2 marks are digests, everything else is stored as a plain bookmark
                                if (bookMark.getBookMarkType() != 2) {
                                    // Every kept mark is set to type 1 before it is written; for
                                    // example, a server mark of type 0 or 3 is stored as type 1.
                                    bookMark.setBookMarkType(1);
                                    bookMarkList.add(bookMark);
                                }
                            }
                            BookDigestsAndNoteManager.getInstance().updateBookMarks(bookMarkList);
                        }

                        // Returns the store's list rather than bookMarkList, so the view gets
                        // everything the store holds for bookId after the update.
                        return BookDigestsAndNoteManager.getInstance().getBookMarks(bookId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<BookMark>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull List<BookMark> bookMarks) throws Exception {
                        view.showBookMarks(bookMarks);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        // Any failure, whether from the request or from the mapping step, falls
                        // back to the stored bookmarks. Because observeOn precedes subscribe, this
                        // read happens on the main thread.
                        List<BookMark> bookMarkList = BookDigestsAndNoteManager.getInstance().getBookMarks(bookId);
                        view.showBookMarks(bookMarkList);
                    }
                }));

    }

    @Override
    public void loadLocalBookMarks(final long bookId) {
        // Flowable.just(1) only acts as a trigger so that the store read inside map runs on the io
        // scheduler; the emitted value is ignored.
        addDisposable(Flowable.just(1).subscribeOn(Schedulers.io()).map(new Function<Integer, List<BookMark>>() {
            @Override
            public List<BookMark> apply(@io.reactivex.annotations.NonNull Integer integer) throws Exception {
                return BookDigestsAndNoteManager.getInstance().getBookMarks(bookId);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<BookMark>>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull List<BookMark> bookMarks) throws Exception {
                view.showBookMarks(bookMarks);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                // A failed read passes null, which CatalogMarkFragment.showBookMarks treats as an
                // empty list.
                view.showBookMarks(null);
            }
        }));
    }
}
