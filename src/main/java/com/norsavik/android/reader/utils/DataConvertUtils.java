/*
 * Static mappers between the reader's book objects and the beans that come from the server or from
 * local storage; each call builds a fresh object and copies fields across. toBook also queries
 * BookDownloadManager, so its result mixes server metadata with download details held on the
 * device. The note and bookmark mappers set the local id to -1, keep the server id in its own
 * field, and end by handing the bean's value string to the target's parseJson. No method keeps
 * state between calls.
 */
package com.norsavik.android.reader.utils;

import com.norsavik.android.libarch.model.bean.BookBean;
import com.norsavik.android.libnet.bean.GraphicBookBean;
import com.norsavik.android.libreader.readerview.bean.Book;
import com.norsavik.android.libreader.readerview.bean.BookDigests;
import com.norsavik.android.libreader.readerview.bean.BookMark;
import com.norsavik.android.reader.db.BookDownloadManager;
import com.norsavik.android.reader.model.bean.BookInfoBean;
import com.norsavik.android.reader.model.bean.BookMarkBean;
import com.norsavik.android.reader.model.bean.NoteBean;
import com.norsavik.android.reader.model.bean.RecordBean;

public class DataConvertUtils {

    /**
     * Builds a record for one chapter and position. The description and the book type are fixed
     * constants whatever the input, and contentType takes type as passed. A modifyTime of 0 counts
     * as none given: a call with modifyTime 0 stamps System.currentTimeMillis(), while 1700 stays
     * 1700.
     */
    public static RecordBean buildRecord(long bookId, String contentName, long chapterId, String chapterName,
                                         int position, String artistName, String cover,
                                         int type, long modifyTime) {
        RecordBean record = new RecordBean();
        record.setContentId(bookId);
        record.setCover(cover);
        record.setDescription("有声书籍足迹");
        record.setBookType(2);
        record.setPosition(position);
        record.setContentName(contentName);
        record.setChapterName(chapterName);
        record.setContentType(type);
        record.setModifyTime(0 == modifyTime ? System.currentTimeMillis() : modifyTime);
        record.setAuthor(artistName);
        record.setChapterId(chapterId);

        return record;
    }

    /**
     * A null book gives null. The result's bookId is the book's id.
     */
    public static BookBean toBookBean(Book book) {
        if (book == null) {
            return null;
        }
        BookBean bookBean = new BookBean();
        bookBean.setBookId(book.getBookId());
        bookBean.setBookName(book.getBookName());
        bookBean.setAuthor(book.getAuthorName());
        bookBean.setCover(book.getCoverUrl());
        bookBean.setIntroduction(book.getDescription());
        bookBean.setCategory(book.getCategory());
        bookBean.setRecommend(book.getRecommend());
        bookBean.setAuthorId(book.getAuthorId());
        bookBean.setLogoUrl(book.getLogoUrl());
        bookBean.setWordCounts(book.getWordCounts());
        bookBean.setChapterCount(book.getChapterCount());
        bookBean.setFinished(book.getFinished());
        bookBean.setSize(book.getSize());
        bookBean.setDate(book.getDate());
        bookBean.setDrm(book.getDrm());
        bookBean.setPath(book.getPath());
        bookBean.setDownloadStatus(book.getDownloadStatus());
        return bookBean;
    }

    /**
     * A null bean gives null. Description is first set from desc and then replaced by the graphic
     * book's long introduction when a graphic book is present. Author id, logo, word and chapter
     * counts and the finished flag likewise come only from that graphic book; without one they
     * keep Book's defaults.
     */
    public static Book toBook(BookInfoBean bookInfoBean) {
        if (bookInfoBean == null) {
            return null;
        }
        Book book = new Book();
        book.setServerId(bookInfoBean.id);
        book.setBookId(bookInfoBean.bookId);
        book.setBookName(bookInfoBean.name);
        book.setAuthorName(bookInfoBean.author);
        book.setCoverUrl(bookInfoBean.cover);
        book.setDescription(bookInfoBean.desc);
        book.setCategory(bookInfoBean.primaryClassification);
        book.setRecommend(bookInfoBean.recommend);
        book.setAddedToShelf(bookInfoBean.addBookShelf);
        GraphicBookBean graphicBook = bookInfoBean.getGraphicBook();
        if (graphicBook != null) {
            book.setAuthorId(graphicBook.getAuthorID());
            book.setLogoUrl(graphicBook.getBigCover());
            book.setWordCounts(graphicBook.getWordCounts());
            book.setChapterCount(graphicBook.getChapterCount());
            book.setFinished(graphicBook.getFinished());
            book.setDescription(graphicBook.getLongIntroduction());
        }
        // 合并本地已下载书籍的信息
        Book oldBook = BookDownloadManager.getInstance().getBook(book.getBookId());
        // The lookup key is the book id, as downloads are stored. Size, date, drm, path and download status come only
        // from a locally stored copy. Without one they keep the Book defaults.
        if (oldBook != null) {
            book.setSize(oldBook.getSize());
            book.setDate(oldBook.getDate());
            book.setDrm(oldBook.getDrm());
            book.setPath(oldBook.getPath());
            book.setDownloadStatus(oldBook.getDownloadStatus());
        }
        return book;
    }

    /**
     * Copies a server note into reader form. The note must be non-null, or the first getter throws
     * NullPointerException. Both date and modifyTime take the note's modify time, and the note
     * source becomes the message. parseJson runs last, so any field it sets from the value
     * overrides the ones set above.
     */
    public static BookDigests toBookDigests(NoteBean note) {
        BookDigests digest = new BookDigests();
        digest.setId(-1);
        digest.setServerId(note.getId());
        digest.setContentId(note.getContentId());
        digest.setChaptersId(note.getChapterId());
        digest.setDate(note.getModifyTime());
        digest.setModifyTime(note.getModifyTime());
        digest.setContent(note.getNoteContent());
        digest.setMessage(note.getNoteSource());
        digest.setFromType(note.getContentType());
        digest.parseJson(note.getValue());
        return digest;
    }

    /**
     * Follows the same pattern as toBookDigests: local id -1, server id kept apart, date from the
     * modify timestamp, the content as the bookmark name, and the value parsed last. A null bean
     * throws NullPointerException.
     */
    public static BookMark toBookMark(BookMarkBean bookMarkBean) {
        BookMark mark = new BookMark();
        mark.setId(-1);
        mark.setServerId(bookMarkBean.getId());
        mark.setBookId(bookMarkBean.getBookId());
        mark.setChapterId(bookMarkBean.getChapterId());
        mark.setDate(bookMarkBean.getModifyTimeStamp());
        mark.setBookMarkName(bookMarkBean.getContent());
        mark.parseJson(bookMarkBean.getValue());
        return mark;
    }
}
