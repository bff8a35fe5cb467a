/*
 * Pairs the book list page with its presenter: loadBooks asks for one page of books under a parent
 * id and archive type, and the view receives that page through showBooks.
 */
package com.norsavik.android.service.ui.classify;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;
import com.norsavik.android.libnet.bean.PageDataBean;
import com.norsavik.android.service.model.bean.BookInfoBean;

public interface ClassifyListContract {

    interface View extends BaseView{

        void showBooks(PageDataBean<BookInfoBean> pageData);

    }

    interface Presenter extends BasePresenter<View> {


        void loadBooks( long parentId,  int archiveType,
                        int page,  int size);

    }
}
