/*
 * Pairs one column's book list with its presenter. The presenter offers a focus list, a refresh
 * that depends on the column id, and paged column loading. Each result comes back through
 * showBooks with the page number and whether more pages exist.
 */
package com.norsavik.android.service.ui.study;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;
import com.norsavik.android.service.model.bean.ColumnBookBean;

import java.util.List;

public interface SingleColumnContract {
    interface View extends BaseView {
        void showBooks(List<ColumnBookBean> bookBeans, int curPage, boolean hasMore);

    }
    interface Presenter extends BasePresenter<View> {
        void loadFocusBooks();
        void loadBooks(long columnId);
        void loadColumnBooks(long columnId);
    }
}
