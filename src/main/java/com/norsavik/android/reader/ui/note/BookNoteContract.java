/*
 * Declares the view and presenter pair for showing one book's notes. The presenter loads the notes
 * either through the shared store or straight from its database, and hands the list to showNotes.
 */
package com.norsavik.android.reader.ui.note;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;
import com.norsavik.android.libreader.readerview.bean.BookDigests;

import java.util.List;

/**
 * 书籍笔记
 */

public interface BookNoteContract {

    interface View extends BaseView {
        void showNotes(List<BookDigests> notes);
    }

    interface Presenter extends BasePresenter<BookNoteContract.View> {

        /**
         * 先读笔记
         *
         * @param bookId 书籍id
         */
        void loadNotes(long bookId);

        /**
         * 从数据库中加载笔记
         *
         * @param bookId 书籍id
         */
        void loadNotesFromDb(long bookId);
    }
}
