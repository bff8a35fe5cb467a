/*
 * Declares the view and presenter pair behind the full note list screen: loading, conditional
 * reloading, listening for note events and batch deletion.
 */
package com.norsavik.android.reader.ui.note;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;
import com.norsavik.android.libreader.readerview.bean.BookDigests;

import java.util.List;

/**
 * 书籍笔记列表
 */

public interface BookNoteListContract {
    interface View extends BaseView {
        void showBookNotes(List<BookDigests> data);

        void showError(Throwable throwable);

        /**
         * Called after a batch delete so the view can confirm the delete and reload.
         */
        void refresh();
    }

    interface Presenter extends BasePresenter<BookNoteListContract.View> {
        /**
         * 1、加载笔记
         */
        void loadNotes(long bookId);

        /**
         * 重新加载笔记
         */
        void reloadNotes(long bookId);

        /**
         * 订阅笔记更新事件
         */
        void subscribeNoteEvents();

        /**
         * 删除笔记
         */
        void deleteNotes(List<BookDigests> digestsList, BookNoteListAdapter adapter);
    }
}
