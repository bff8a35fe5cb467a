/*
 * Pairs the note list view with its presenter. The presenter pushes pages through showNotes, or
 * calls showError on failure or an empty total. The view drives refresh, loadMore and
 * refreshIfNeeded.
 */
package com.norsavik.android.reader.ui.note;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;
import com.norsavik.android.reader.model.bean.MyNoteBean;

import java.util.List;

public interface UserNoteContract {
    interface View extends BaseView {
        void showNotes(List<MyNoteBean> data, int curPage, boolean hasMore);

        void showError(Throwable throwable);
    }

    interface Presenter extends BasePresenter<View> {
        void refresh();

        void registerEvents();

        void loadMore();

        void refreshIfNeeded();
    }
}
