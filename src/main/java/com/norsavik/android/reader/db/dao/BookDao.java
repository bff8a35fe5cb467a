/*
 * Maps Book objects to and from rows of the BOOK table. The static SQL builders are used by
 * whatever creates the schema, and the unique index on book_id is what lets insertOrReplace act as
 * an upsert per book. Reads go through cursorToBook and writes through bookToContentValues, which
 * between them handle every column except _id and extra.
 */
package com.norsavik.android.reader.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.norsavik.android.libreader.readerview.bean.Book;

import java.util.ArrayList;
import java.util.List;

public class BookDao extends BaseDao {

    private static final String TABLE_NAME = "BOOK";
    private static final String UNIQUE_INDEX_NAME = "unique_index_id";

    // columns
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_BOOK_ID = "book_id";
    private static final String COLUMN_BOOK_NAME = "book_name";
    private static final String COLUMN_AUTHOR_ID = "author_id";
    private static final String COLUMN_AUTHOR_NAME = "author_name";
    private static final String COLUMN_SIZE = "size";
    private static final String COLUMN_CHAPTER_COUNT = "chapter_count";
    private static final String COLUMN_DATE = "date";
    private static final String COLUMN_DRM_TICKET = "drm_ticket";
    private static final String COLUMN_RECOMMEND = "recommend";
    private static final String COLUMN_DESCRIPTION = "description";
    private static final String COLUMN_COVER_URL = "cover_url";
    private static final String COLUMN_FINISHED = "finished";
    private static final String COLUMN_DOWNLOAD = "download";
    private static final String COLUMN_PATH = "path";
    private static final String COLUMN_EXTRA = "extra";

    /**
     * Must run after createTableSql because it indexes BOOK. It has no IF NOT EXISTS clause, so it
     * is meant to run once per database.
     */
    public static String createUniqueIndexSql() {
        return new StringBuilder()
                .append("CREATE UNIQUE INDEX ")
                .append(UNIQUE_INDEX_NAME)
                .append(" ON ")
                .append(TABLE_NAME + " (" + COLUMN_BOOK_ID + ")")
                .toString();
    }

    /**
     * The mappers below look columns up by name, so the column order here does not affect them.
     */
    public static String createTableSql() {
        return new StringBuilder()
                .append("CREATE TABLE IF NOT EXISTS ")
                .append(TABLE_NAME + "(")
                .append(COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(COLUMN_BOOK_ID + " BIGINT,")
                .append(COLUMN_BOOK_NAME + " varchar(100),")
                .append(COLUMN_AUTHOR_ID + " varchar(64),")
                .append(COLUMN_AUTHOR_NAME + " varchar(100),")
                .append(COLUMN_SIZE + " BIGINT,")
                .append(COLUMN_CHAPTER_COUNT + " INTEGER,")
                .append(COLUMN_DATE + " BIGINT,")
                .append(COLUMN_RECOMMEND + " TEXT,")
                .append(COLUMN_DRM_TICKET + " TEXT,")
                .append(COLUMN_DESCRIPTION + " TEXT,")
                .append(COLUMN_COVER_URL + " TEXT,")
                .append(COLUMN_FINISHED + " varchar(16),")
                .append(COLUMN_DOWNLOAD + " INTEGER,")
                .append(COLUMN_PATH + " TEXT,")
                .append(COLUMN_EXTRA + " TEXT")
                .append(");").toString();
    }

    /**
     * Each value is found by name through getColumnIndex, so a query must select all of these
     * columns; the queries in this class pass null columns, which selects all of them.
     */
    private Book cursorToBook(Cursor cursor) {
        long bookId = cursor.getLong(cursor.getColumnIndex(COLUMN_BOOK_ID));
        String bookName = cursor.getString(cursor.getColumnIndex(COLUMN_BOOK_NAME));
        String authorId = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHOR_ID));
        String authorName = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHOR_NAME));
        long bookSize = cursor.getLong(cursor.getColumnIndex(COLUMN_SIZE));
        int chapterCount = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER_COUNT));
        long updateDate = cursor.getLong(cursor.getColumnIndex(COLUMN_DATE));
        String drmTicket = cursor.getString(cursor.getColumnIndex(COLUMN_DRM_TICKET));
        String recommend = cursor.getString(cursor.getColumnIndex(COLUMN_RECOMMEND));
        String description = cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION));
        String coverUrl = cursor.getString(cursor.getColumnIndex(COLUMN_COVER_URL));
        String finished = cursor.getString(cursor.getColumnIndex(COLUMN_FINISHED));
        int downloadStatus = cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOAD));
        String path = cursor.getString(cursor.getColumnIndex(COLUMN_PATH));
        // Arguments are passed by position, so this order has to match the Book constructor's
        // parameters.
        Book book = new Book(bookId,
                bookName,
                authorId,
                authorName,
                bookSize,
                chapterCount,
                updateDate,
                drmTicket,
                recommend,
                description,
                coverUrl,
                finished,
                downloadStatus,
                path);
        return book;
    }

    /**
     * Returns null for a null book; insert checks for that before calling this.
     */
    public static ContentValues bookToContentValues(Book book) {
        if (book == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        // _id is left out so SQLite assigns it, including a new value when replace removes a
        // conflicting row.
        values.put(COLUMN_BOOK_ID, book.getBookId());
        values.put(COLUMN_BOOK_NAME, book.getBookName());
        values.put(COLUMN_AUTHOR_ID, book.getAuthorId());
        values.put(COLUMN_AUTHOR_NAME, book.getAuthorName());
        values.put(COLUMN_SIZE, book.getSize());
        values.put(COLUMN_CHAPTER_COUNT, book.getChapterCount());
        values.put(COLUMN_DATE, book.getDate());
        values.put(COLUMN_DRM_TICKET, book.getDrm());
        values.put(COLUMN_RECOMMEND, book.getRecommend());
        values.put(COLUMN_DESCRIPTION, book.getDescription());
        values.put(COLUMN_COVER_URL, book.getCoverUrl());
        values.put(COLUMN_FINISHED, book.getFinished());
        values.put(COLUMN_DOWNLOAD, book.getDownloadStatus());
        values.put(COLUMN_PATH, book.getPath());
        return values;
    }

    public long insert(Book book) {
        if (book == null) {
            return -1;
        }
        // Returning -1 for a null book matches the failure value of SQLiteDatabase.insert, so
        // callers check for a single value.
        return insert(TABLE_NAME, null, bookToContentValues(book));
    }

    public long insertOrReplace(Book book) {
        // With the unique index on book_id, saving the same book again replaces the earlier row
        // instead of adding one; BookDownloadManager relies on this when it stores the ticket and
        // later the download result.
        return replace(TABLE_NAME, null, bookToContentValues(book));
    }

    public List<Book> findAll() {
        List<Book> books = new ArrayList<>();
        Cursor cursor = query(TABLE_NAME, null, null, null, null, null, null);
        // Starting before the first row, moveToNext visits each row once, and the cursor is closed
        // after the loop.
        while (cursor.moveToNext()) {
            books.add(cursorToBook(cursor));
        }
        cursor.close();
        return books;
    }

    public List<Book> findAllOrderByDate() {
        List<Book> books = new ArrayList<>();
        Cursor cursor = query(TABLE_NAME, null, null, null, null, null, COLUMN_DATE + " DESC");
        while (cursor.moveToNext()) {
            books.add(cursorToBook(cursor));
        }
        cursor.close();
        return books;
    }

    public Book findByBookId(long bookId) {
        // An id of -1 means no book: no query runs and null is returned.
        if (bookId == -1) {
            return null;
        }
        Cursor cursor = query(TABLE_NAME, null, COLUMN_BOOK_ID + "=?", new String[]{String.valueOf(bookId)}, null, null, null);
        // Only the first matching row is used; with the unique index in place there is at most
        // one.
        Book book = cursor.moveToNext() ? cursorToBook(cursor) : null;
        cursor.close();
        return book;
    }

    public long deleteByBookId(long bookId) {
        // An id of -1 returns 0 without running a delete; otherwise the result is the number of
        // rows removed.
        if (bookId == -1) {
            return 0;
        }
        return delete(TABLE_NAME, COLUMN_BOOK_ID + "=?", new String[]{String.valueOf(bookId)});
    }
}
