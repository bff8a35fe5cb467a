/*
 * The presenter loads a page of shelf entries, or deletes one, for a given user id. The view
 * receives the user's resulting shelf list through showShelf.
 */
package com.norsavik.android.reader.ui.shelf;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;
import com.norsavik.android.reader.model.bean.ContentShelfBean;

import java.util.List;

public interface ContentShelfContract {
    interface View extends BaseView {
        void showShelf(List<ContentShelfBean.ContentShelfItemInfo> books);
    }

    interface Presenter extends BasePresenter<View> {
        void deleteBook(String bookId, long user_id);

        void loadBookmarks(int page, int pageSize, long user_id);
    }
}
