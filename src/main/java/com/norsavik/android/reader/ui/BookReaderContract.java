/*
 * MVP contract for the book reader. The View paginates chapters and shows pages, book info and
 * load errors. The Presenter loads book data, chapter pages and reading records and reports back
 * through the View.
 */
package com.norsavik.android.reader.ui;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;
import com.norsavik.android.libreader.readerview.bean.Book;
import com.norsavik.android.libreader.readerview.element.BookChapterData;
import com.norsavik.android.libreader.readerview.element.BookPageData;
import com.norsavik.android.reader.model.bean.BookChapterBean;
import com.norsavik.android.reader.model.bean.RecordBean;

import java.util.List;

public interface BookReaderContract {

    interface View extends BaseView {
        /**
         * Called by the presenter inside its page-loading stream to split one chapter into pages.
         */
        List<BookPageData> paginateChapter(BookChapterData chapterData);

        void showAppendedPages(List<BookPageData> pageDataList, boolean next, int action, boolean force);

        void showPages(List<BookPageData> pageData, boolean isCurrent, int action, boolean isError);

        void showBookInfo(Book book, List<BookChapterBean> chapterList, RecordBean recordBean);

        void showLoadError();

        void showPagesAt(List<BookPageData> list, int globalPosition, int fromStart);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * The int argument reaches the presenter's loader, which uses it both as the chapter index
         * and as the argument for reading from a local file.
         */
        void loadChapterPages(Book book, long chapterId, boolean isCurrent, int isNextpre, boolean isError);

        void loadChapterPagesAt(Book book, long chapterId, int globalPosition, int fromStart);

        RecordBean getRecord();

        void loadBookInfo(long bookId, Book book, List<BookChapterBean> chapterList);

        void saveRecord(RecordBean recordBean);

        /**
         * Loads pages the same way as loadChapterPages but delivers them through
         * showAppendedPages.
         */
        void reloadChapterPages(Book book, long chapterId, boolean isCurrent, int isNextPre, boolean isError);
    }
}
