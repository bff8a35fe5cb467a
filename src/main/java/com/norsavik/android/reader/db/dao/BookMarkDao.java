/*
 * Keeps bookmarks in the SQLite table MARK and converts rows to and from BookMark objects. The
 * type column separates kinds of mark: list and chapter queries return only type 1, deleteByBook
 * and countByBook cover types 1 and 2, and mergeMark treats types 0 and 2 as one row per book.
 * Server records arrive through mergeMarks, which runs mergeMark for each one in a single
 * transaction. mergeMark finds the stored row by book and type or by server id, then inserts
 * through saveMark or updates through updateMark by local _id. getLatestMarksPerBook reduces all
 * rows to one mark per book.
 */
package com.norsavik.android.reader.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.LongSparseArray;

import com.norsavik.android.libreader.readerview.bean.BookMark;

import java.util.ArrayList;
import java.util.List;

public class BookMarkDao extends BaseDao {
    private static final String TABLE_NAME = "MARK";
    private static final String UNIQUE_INDEX_NAME = "unique_index_id";
    private static final String COLUMN_ID = "_id";
    /**
     * Holds the server-side id. getMarkByServerId and mergeMark match on it for marks whose type
     * is neither 0 nor 2.
     */
    private static final String COLUMN_MARK_ID = "mark_id";
    private static final String COLUMN_BOOK_ID = "book_id";
    private static final String COLUMN_CHAPTER_ID = "chapter_id";
    private static final String COLUMN_CHAPTER_NAME = "chapter_name";
    private static final String COLUMN_BOOK_NAME = "book_name";
    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_POSITION = "position";
    private static final String COLUMN_MARK_DATA = "mark_data";
    private static final String COLUMN_DATE = "date";
    /**
     * Mark kind: the queries here single out values 0, 1 and 2, and the column defaults to 1.
     */
    private static final String COLUMN_TYPE = "type";
    /**
     * Kept from the stored row, not the incoming one, when mergeMark updates.
     */
    private static final String COLUMN_CONTENT_TYPE = "content_type";
    private static final String COLUMN_AUTHOR = "author";
    private static final String COLUMN_LOGO_URL = "logo_url";
    private static final String COLUMN_EXTRA_DATA = "extra_data";


    /**
     * 创建表
     */
    public static String createTable() {
        StringBuilder sb = new StringBuilder();
        // type defaults to 1 and content_type to 0, so rows inserted without them count as type 1
        // marks.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(")
                .append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(COLUMN_MARK_ID).append(" INTEGER,")
                .append(COLUMN_BOOK_ID).append(" BIGINT,")
                .append(COLUMN_CHAPTER_ID).append(" INTEGER DEFAULT -1,")
                .append(COLUMN_USER_ID).append(" INTEGER DEFAULT -1,")
                .append(COLUMN_POSITION).append(" INTEGER DEFAULT -1,")
                .append(COLUMN_MARK_DATA).append(" TEXT,")
                .append(COLUMN_DATE).append(" BIGINT,")
                .append(COLUMN_TYPE).append(" INTEGER DEFAULT 1,")
                .append(COLUMN_CONTENT_TYPE).append(" INTEGER DEFAULT 0,")
                .append(COLUMN_CHAPTER_NAME).append(" varchar(200),")
                .append(COLUMN_BOOK_NAME).append(" varchar(200),")
                .append(COLUMN_AUTHOR).append(" varchar(50),")
                .append(COLUMN_LOGO_URL).append(" varchar(200),")
                .append(COLUMN_EXTRA_DATA).append(" TEXT")
                .append(");");

        return sb.toString();
    }

    /**
     * Reads the row the cursor is already positioned on. mark_id is read twice, and serverId ends
     * up with the later long read. user_id and extra_data are not read.
     */
    private BookMark fromCursor(Cursor cursor) {
        if (cursor == null) return null;
        BookMark bookMark = new BookMark();
        bookMark.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
        bookMark.setServerId(cursor.getInt(cursor.getColumnIndex(COLUMN_MARK_ID)));
        bookMark.setBookId(cursor.getLong(cursor.getColumnIndex(COLUMN_BOOK_ID)));
        bookMark.setChapterId(cursor.getLong(cursor.getColumnIndex(COLUMN_CHAPTER_ID)));
        bookMark.setPosition(cursor.getInt(cursor.getColumnIndex(COLUMN_POSITION)));
        bookMark.setDate(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE)));
        bookMark.setBookMarkName(cursor.getString(cursor.getColumnIndex(COLUMN_MARK_DATA)));
        bookMark.setChapterName(cursor.getString(cursor.getColumnIndex(COLUMN_CHAPTER_NAME)));
        bookMark.setBookName(cursor.getString(cursor.getColumnIndex(COLUMN_BOOK_NAME)));
        bookMark.setBookMarkType(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE)));
        bookMark.setContentType(cursor.getInt(cursor.getColumnIndex(COLUMN_CONTENT_TYPE)));
        bookMark.setAuthor(cursor.getString(cursor.getColumnIndex(COLUMN_AUTHOR)));
        bookMark.setLogoUrl(cursor.getString(cursor.getColumnIndex(COLUMN_LOGO_URL)));
        bookMark.setServerId(cursor.getLong(cursor.getColumnIndex(COLUMN_MARK_ID)));
        return bookMark;
    }

    /**
     * Omits _id when the id is -1 so SQLite assigns one on insert; in an update it rewrites the
     * same value. user_id and extra_data are not written.
     */
    public static ContentValues toContentValues(BookMark book) {
        if (book == null) return null;
        ContentValues values = new ContentValues();
        if (book.getId() != -1) {
            values.put(COLUMN_ID, book.getId());
        }
        values.put(COLUMN_MARK_ID, book.getServerId());
        values.put(COLUMN_BOOK_ID, book.getBookId());
        values.put(COLUMN_CHAPTER_ID, book.getChapterId());
        values.put(COLUMN_POSITION, book.getPosition());
        values.put(COLUMN_MARK_DATA, book.getBookMarkName());
        values.put(COLUMN_DATE, book.getDate());
        values.put(COLUMN_CHAPTER_NAME, book.getChapterName());
        values.put(COLUMN_BOOK_NAME, book.getBookName());
        values.put(COLUMN_TYPE, book.getBookMarkType());
        values.put(COLUMN_CONTENT_TYPE, book.getContentType());
        values.put(COLUMN_AUTHOR, book.getAuthor());
        values.put(COLUMN_LOGO_URL, book.getLogoUrl());
        return values;
    }

    public void deleteAll() {
        delete(TABLE_NAME, null, null);
    }

    /**
     * Deletes one row per object whose id is above -1, without a transaction, and returns the
     * total number removed.
     */
    public int deleteMarks(List<BookMark> bookMarks) {
        if (bookMarks == null) {
            return 0;
        }
        int count = 0;
        for (BookMark bookMark : bookMarks) {
            long id = bookMark.getId();
            if (id > -1) {
                count += delete(TABLE_NAME, COLUMN_ID + "=?", new String[]{String.valueOf(id)});
            }
        }
        return count;
    }


    /**
     * Removes only the book's type 1 and type 2 marks, leaving any type 0 row in place.
     */
    public int deleteByBook(long bookId) {
        if (bookId == -1) {
            return 0;
        }
        return delete(TABLE_NAME, COLUMN_BOOK_ID + "=? AND (" + COLUMN_TYPE + "=2 OR " + COLUMN_TYPE + "=1)", new String[]{String.valueOf(bookId)});
    }

    /**
     * Returns the first matching row or null. No ordering is applied, so if several rows match,
     * which one comes back is up to the database.
     */
    public BookMark getMarkByBookAndType(long bookId, int type) {
        Cursor cursor = query(TABLE_NAME, null, COLUMN_BOOK_ID + "=? AND " + COLUMN_TYPE + "=?",
                new String[]{String.valueOf(bookId), String.valueOf(type)}, null, null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        BookMark bookMark = null;
        if (cursor.moveToNext()) {
            bookMark = fromCursor(cursor);
        }
        cursor.close();
        return bookMark;
    }


    /**
     * Returns only type 1 marks, newest date first. It returns null for a negative id or when
     * there are no rows.
     */
    public List<BookMark> getMarksByBook(long bookId) {
        if (bookId < 0) return null;

        Cursor cursor = query(TABLE_NAME, null, COLUMN_BOOK_ID + "=? AND " + COLUMN_TYPE + "=1",
                new String[]{String.valueOf(bookId)}, null, null, COLUMN_DATE + " DESC");
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        List<BookMark> bookMarks = new ArrayList<>();
        while (cursor.moveToNext()) {
            BookMark bookMark = fromCursor(cursor);
            bookMarks.add(bookMark);
        }
        cursor.close();
        return bookMarks;
    }

    /**
     * Only bookId is range-checked. Results are type 1 marks in database order, or null when none
     * match.
     */
    public List<BookMark> getMarksByChapter(long bookId, long chapterId) {
        if (bookId < 0) return null;

        Cursor cursor = query(TABLE_NAME, null, COLUMN_BOOK_ID + "=? AND " + COLUMN_CHAPTER_ID + "=? AND " + COLUMN_TYPE + "=1",
                new String[]{String.valueOf(bookId), String.valueOf(chapterId)}, null, null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        List<BookMark> bookMarks = new ArrayList<>();
        while (cursor.moveToNext()) {
            BookMark bookMark = fromCursor(cursor);
            bookMarks.add(bookMark);
        }
        cursor.close();
        return bookMarks;
    }


    /**
     * Counts by loading every matching row and taking the cursor's row count. An id of -1 returns
     * 0 without querying.
     */
    public int countByBook(long id) {
        if (id == -1) return 0;
        Cursor cursor = query(TABLE_NAME, null, COLUMN_BOOK_ID + "=? AND (" + COLUMN_TYPE + "=2 OR " + COLUMN_TYPE + "=1)",
                new String[]{String.valueOf(id)}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * 返回每本书日期最新的一个类型不为0的书签
     */
    public List<BookMark> getLatestMarksPerBook() {
        // Loads the whole table newest first, and returns null only when the table is empty.
        Cursor cursor = query(TABLE_NAME, null, null, null, null, null, COLUMN_DATE + " DESC");
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        List<BookMark> data = new ArrayList<>();
        while (cursor.moveToNext()) {
            BookMark bookMark = fromCursor(cursor);
            data.add(bookMark);
        }
        cursor.close();
        List<BookMark> results = new ArrayList<>();
        LongSparseArray<BookMark> maps = new LongSparseArray<>();
        // Each book's entry is its newest row whose type is not 0, but its place in the results is
        // set by its newest row of any type. For example, rows A type 0 date 30, B type 1 date 20
        // and A type 1 date 10 give [A(10), B(20)]. Books with only type 0 rows are left out, so
        // the list can be empty.
        for (int i = 0; i < data.size(); i++) {
            BookMark mark = data.get(i);
            if (mark.getBookMarkType() != 0) {
                if (maps.get(mark.getBookId()) == null) {
                    maps.put(mark.getBookId(), mark);
                    results.add(mark);
                }
            } else {//该条数据类型为0
                if (maps.get(mark.getBookId()) == null) {//该ID无数据插入
                    //去后面找一个类型不为0的数据
                    for (int j = i + 1; j < data.size(); j++) {
                        BookMark temp = data.get(j);
                        if (temp.getBookId() == mark.getBookId() && temp.getBookMarkType() != 0
                                && maps.get(mark.getBookId()) == null) {
                            maps.put(temp.getBookId(), temp);
                            results.add(temp);
                            break;
                        }
                    }
                }
            }
        }

        return results;
    }

    public BookMark getMarkByServerId(long serverId) {
        // -1 stands for no server id and returns null without querying. If several rows share a
        // mark_id, only the first is returned.
        if (serverId == -1) return null;
        Cursor cursor = query(TABLE_NAME, null, COLUMN_MARK_ID + "=?", new String[]{String.valueOf(serverId)}, null, null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        BookMark bookMark = null;
        if (cursor.moveToNext()) {
            bookMark = fromCursor(cursor);
        }
        cursor.close();
        return bookMark;
    }

    /**
     * An id above 0 is treated as stored and updated, while 0 or -1 is inserted. On the update
     * branch the value returned is updateMark's row count, not a row id.
     */
    public long saveMark(BookMark bookMark) {
        if (bookMark == null) return -1;
        long id;
        if (bookMark.getId() > 0) {
            id = updateMark(bookMark);
        } else {
            id = insert(TABLE_NAME, null, toContentValues(bookMark));
            bookMark.setId(id);
        }
        return id;
    }

    public synchronized void mergeMark(BookMark bookMark) {
        if (bookMark == null) {
            return;
        }
        BookMark mark;
        if (bookMark.getBookMarkType() == 0) {//该类型一本书只有一个
            mark = getMarkByBookAndType(bookMark.getBookId(), 0);
        } else if (bookMark.getBookMarkType() == 2) {
            mark = getMarkByBookAndType(bookMark.getBookId(), 2);
        } else {
            // All other types are matched by server id, so a book can hold several of them.
            mark = getMarkByServerId(bookMark.getServerId());
        }
        if (mark == null) {//本地不存在这条书签
            saveMark(bookMark);
            return;
        }
        if (mark.getDate() >= bookMark.getDate()) {//本地数据的时间不早于传入数据
            return;
        }
        // 30 minutes is 1,800,000 ms. With a stored date of 1,000,000, an incoming 2,000,000 is
        // skipped and 3,000,000 updates.
        if (bookMark.getDate() > mark.getDate() && bookMark.getDate() <= mark.getDate() + 30 * 60 * 1000) {//30分钟以内的不进行更新
            return;
        }
        // The stored row's id, content type, status, mark type and logo URL override the incoming
        // values. Every other mapped field comes from the incoming mark.
        bookMark.setId(mark.getId());//id
        bookMark.setContentType(mark.getContentType());//contentType
        bookMark.setStatus(mark.getStatus());
        bookMark.setBookMarkType(mark.getBookMarkType());
        bookMark.setLogoUrl(mark.getLogoUrl());
        updateMark(bookMark);

    }


    public synchronized void mergeMarks(List<BookMark> bookMarks) {
        if (bookMarks == null || bookMarks.size() == 0) {
            return;
        }
        // Every mergeMark, including its inserts through saveMark, commits together once
        // setTransactionSuccessful is reached.
        database.beginTransaction();
        for (BookMark bookMark : bookMarks) {
            mergeMark(bookMark);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Returns the number of rows changed, or 0 for null or an id of -1 or below.
     */
    public int updateMark(BookMark bookMark) {
        if (bookMark == null) {
            return 0;
        }
        int count = 0;
        long id = bookMark.getId();
        if (id > -1) {
            count = update(TABLE_NAME, toContentValues(bookMark), COLUMN_ID + "=?", new String[]{String.valueOf(id)});
        }
        return count;
    }

}
