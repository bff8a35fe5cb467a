/*
 * Calls the reader API on an IO thread, applies the results on the main thread and keeps ShelfDao
 * in step. A delete removes the local entry only after the server answers with status 200. Loading
 * bookmarks saves the returned rows into ShelfDao and then shows the DAO's active items. If the
 * request fails, the view still gets whatever the DAO already holds.
 */
package com.norsavik.android.reader.ui.shelf;

import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libnet.ApiResponse;
import com.norsavik.android.reader.db.dao.ShelfDao;
import com.norsavik.android.reader.model.bean.ContentShelfBean;
import com.norsavik.android.reader.model.http.ReaderRetrofitHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ContentShelfPresenter extends RxPresenter<ContentShelfContract.View> implements ContentShelfContract.Presenter {

    @Override
    public void deleteBook(String bookId, long user_id) {
        addDisposable(ReaderRetrofitHelper.getInstance().getReaderApis().deleteUserShelfBook(bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response) -> {
                            if (200 == response.getStatus()) {
                                // bookId must be decimal text, since it is parsed as a long for
                                // the local key. The error handler below does nothing, so a failed
                                // request leaves the local entry in place.
                                ShelfDao.getInstance().removeItem(Long.parseLong(bookId), user_id);
                            }
                        },
                        throwable -> {
                        }));
    }

    @Override
    public void loadBookmarks(int page, int pageSize, long user_id) {
        addDisposable(ReaderRetrofitHelper.getInstance().getReaderApis().getAllUserBookMark(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onBookmarksLoaded(user_id, response),
                        throwable -> onBookmarksFailed(user_id, throwable)));
    }

    private void onBookmarksLoaded(long user_id, ApiResponse response) throws Exception {
        if (200 == response.getStatus()) {
            // The view is filled from ShelfDao after saving, not from these rows directly; a
            // status other than 200 leaves the view untouched.
            ContentShelfBean data = (ContentShelfBean) response.getData();
            ShelfDao.getInstance().saveItems(data.rows, user_id);
            view.showShelf(ShelfDao.getInstance().listActiveItems(user_id));
        }
    }

    private void onBookmarksFailed(long user_id, Throwable throwable) throws Exception {
        view.showShelf(ShelfDao.getInstance().listActiveItems(user_id));
    }
}
