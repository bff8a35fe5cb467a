/*
 * Defines the bookmark screen's contract. The presenter loads a book's bookmarks either from the
 * server or from local storage only, and the view receives the resulting list.
 */
package com.norsavik.android.reader.ui.mark;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;
import com.norsavik.android.libreader.readerview.bean.BookMark;

import java.util.List;

public interface BookMarkContract {
    interface View extends BaseView{
        void showBookMarks(List<BookMark> data);
    }

    interface Presenter extends BasePresenter<View>{
        void loadBookMarks(long bookId);
        void loadLocalBookMarks(long bookId);
    }
}
