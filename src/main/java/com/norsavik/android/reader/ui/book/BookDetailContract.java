/*
 * Pairs a presenter that loads a book's detail by id and sends a shelf-insert request with a view
 * that receives the book, its chapter list and the success or failure of that request.
 */
package com.norsavik.android.reader.ui.book;

import com.norsavik.android.comment.BaseCommentDetailContract;
import com.norsavik.android.libreader.readerview.bean.Book;
import com.norsavik.android.reader.model.bean.BookChapterBean;

import java.util.List;

public interface BookDetailContract {

    interface Presenter extends BaseCommentDetailContract.Presenter<View> {

        void loadBookDetail(long bookId);

        void insertUserShelfBook(long contentId);

    }

    interface View extends BaseCommentDetailContract.View {

        void showBookInfo(Book bookInfo);

        void showChapterList(List<BookChapterBean> beans);

        void onInsertShelfSuccess();

        void onInsertShelfError();

    }

}
