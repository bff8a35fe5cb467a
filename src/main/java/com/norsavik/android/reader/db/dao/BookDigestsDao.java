/*
 * Stores reading excerpts (digests) in the SQLite table DIGEST and converts rows to and from
 * BookDigests objects. The static methods only build DDL strings, and running them is left to the
 * caller. Instance reads go through fromCursor and writes through toContentValues, using the
 * database handle and the query, insert, replace, update and delete helpers inherited from
 * BaseDao. Server records arrive through syncDigests or mergeDigests. Both wrap mergeDigest in one
 * transaction, and mergeDigest matches on the server id held in digest_id, then inserts a new row
 * or updates the stored one by its local _id.
 */
package com.norsavik.android.reader.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.norsavik.android.libreader.readerview.bean.BookDigests;

import java.util.ArrayList;
import java.util.List;

public class BookDigestsDao extends BaseDao {

    private static final String UNIQUE_INDEX_NAME = "unique_index_id";
    private static final String TABLE_NAME = "DIGEST";
    private static final String COLUMN_ID = "_id";
    /**
     * Holds the server-side id. fromCursor and toContentValues map it to serverId, and
     * getDigestByServerId and mergeDigest match incoming records on it.
     */
    private static final String COLUMN_DIGEST_ID = "digest_id";
    /**
     * Read into and written from the object's contentId, not a field named after books.
     */
    private static final String COLUMN_BOOK_ID = "book_id";
    private static final String COLUMN_CHAPTER_ID = "chapter_id";
    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_POSITION = "position";
    private static final String COLUMN_COUNT = "count";//摘抄长度
    private static final String COLUMN_MSG = "msg";//摘抄内容
    private static final String COLUMN_DATE = "date";
    private static final String COLUMN_COLOR = "color";
    private static final String COLUMN_UPDATE_COUNT = "update_count";
    private static final String COLUMN_CONTENT = "content";
    private static final String COLUMN_CHAPTER_NAME = "chapter_name";
    private static final String COLUMN_BOOK_NAME = "book_name";
    /**
     * Source type used as the filter in countByContent, getRecordsPage and getLatestTime.
     */
    private static final String COLUMN_FROM_TYPE = "from_type";
    private static final String COLUMN_AUTHOR = "author";
    private static final String COLUMN_LOGO_URL = "logo_url";
    private static final String COLUMN_EXTRA_DATA = "extra_data";
    /**
     * The only timestamp mergeDigest compares when deciding whether an incoming digest replaces
     * the stored one.
     */
    private static final String COLUMN_MODIFY_TIME = "modify_time";

    /**
     * Builds, without executing, a statement that creates a unique index on the _id column.
     */
    public static String createUniqueIndex() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE UNIQUE INDEX ").append(UNIQUE_INDEX_NAME).append(" ON ").append(TABLE_NAME).append(" (").append(COLUMN_ID).append(")");
        return sb.toString();
    }


    /**
     * 创建表
     */
    public static String createTable() {
        StringBuilder sb = new StringBuilder();
        // Because _id autoincrements, an insert that leaves _id out gets a fresh id. Unset
        // chapter, user, position, count and color values default to -1.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(")
                .append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(COLUMN_DIGEST_ID).append(" BIGINT,")
                .append(COLUMN_BOOK_ID).append(" BIGINT,")
                .append(COLUMN_CHAPTER_ID).append(" INTEGER DEFAULT -1,")
                .append(COLUMN_USER_ID).append(" INTEGER DEFAULT -1,")
                .append(COLUMN_POSITION).append(" INTEGER DEFAULT -1,")
                .append(COLUMN_COUNT).append(" INTEGER DEFAULT -1,")
                .append(COLUMN_MSG).append(" TEXT,")
                .append(COLUMN_DATE).append(" BIGINT,")
                .append(COLUMN_COLOR).append(" INTEGER DEFAULT -1,")
                .append(COLUMN_UPDATE_COUNT).append(" INTEGER DEFAULT 0,")
                .append(COLUMN_CONTENT).append(" TEXT,")
                .append(COLUMN_CHAPTER_NAME).append(" varchar(200),")
                .append(COLUMN_BOOK_NAME).append(" varchar(200),")
                .append(COLUMN_AUTHOR).append(" varchar(50),")
                .append(COLUMN_LOGO_URL).append(" varchar(100),")
                .append(COLUMN_FROM_TYPE).append(" INTEGER,")
                .append(COLUMN_EXTRA_DATA).append(" TEXT,")
                .append(COLUMN_MODIFY_TIME).append(" BIGINT DEFAULT 0")
                .append(");");

        return sb.toString();
    }


    /**
     * 删除表
     */
    public static String dropTable() {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE ").append(TABLE_NAME);
        return sb.toString();
    }

    /**
     * Reads the row the cursor is already positioned on, looking each column up by name. user_id,
     * update_count and extra_data are not read into the object.
     */
    private BookDigests fromCursor(Cursor cursor) {
        if (cursor == null) return null;
        BookDigests bookDigest = new BookDigests();
        bookDigest.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
        bookDigest.setServerId(cursor.getLong(cursor.getColumnIndex(COLUMN_DIGEST_ID)));
        bookDigest.setContentId(cursor.getLong(cursor.getColumnIndex(COLUMN_BOOK_ID)));
        bookDigest.setChaptersId(cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER_ID)));
        bookDigest.setPosition(cursor.getInt(cursor.getColumnIndex(COLUMN_POSITION)));
        bookDigest.setCount(cursor.getInt(cursor.getColumnIndex(COLUMN_COUNT)));
        bookDigest.setBgColor(cursor.getInt(cursor.getColumnIndex(COLUMN_COLOR)));
        bookDigest.setMessage(cursor.getString(cursor.getColumnIndex(COLUMN_MSG)));
        bookDigest.setDate(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE)));
        bookDigest.setContent(cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT)));
        bookDigest.setChaptersName(cursor.getString(cursor.getColumnIndex(COLUMN_CHAPTER_NAME)));
        bookDigest.setContentName(cursor.getString(cursor.getColumnIndex(COLUMN_BOOK_NAME)));
        bookDigest.setFromType(cursor.getInt(cursor.getColumnIndex(COLUMN_FROM_TYPE)));
        bookDigest.setAuthor(cursor.getString(cursor.getColumnIndex(COLUMN_AUTHOR)));
        bookDigest.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_LOGO_URL)));
        bookDigest.setModifyTime(cursor.getLong(cursor.getColumnIndex(COLUMN_MODIFY_TIME)));
        return bookDigest;
    }

    /**
     * Omits _id when the object's id is -1 so SQLite assigns one; otherwise _id is written, which
     * makes replace overwrite that row and makes update leave it unchanged. user_id, update_count
     * and extra_data are not put, so an insert or replace gives them their table defaults.
     */
    public static ContentValues toContentValues(BookDigests book) {
        if (book == null) return null;
        ContentValues values = new ContentValues();
        if (book.getId() != -1) {
            values.put(COLUMN_ID, book.getId());
        }
        values.put(COLUMN_BOOK_ID, book.getContentId());
        values.put(COLUMN_CHAPTER_ID, book.getChaptersId());
        values.put(COLUMN_COUNT, book.getCount());
        values.put(COLUMN_POSITION, book.getPosition());
        values.put(COLUMN_COLOR, book.getBgColor());
        values.put(COLUMN_MSG, book.getMessage());
        values.put(COLUMN_DATE, book.getDate());
        values.put(COLUMN_CONTENT, book.getContent());
        values.put(COLUMN_CHAPTER_NAME, book.getChaptersName());
        values.put(COLUMN_BOOK_NAME, book.getContentName());
        values.put(COLUMN_FROM_TYPE, book.getFromType());
        values.put(COLUMN_AUTHOR, book.getAuthor());
        values.put(COLUMN_LOGO_URL, book.getUrl());
        values.put(COLUMN_DIGEST_ID, book.getServerId());
        values.put(COLUMN_MODIFY_TIME, book.getModifyTime());
        return values;
    }

    public void deleteAll() {
        delete(TABLE_NAME, null, null);
    }

    /**
     * count(*) always yields one row, so the result is 0 when no digest of this source type
     * belongs to the book.
     */
    public int countByContent(int requestFrom, long contentId) {
        Cursor cursor = database.rawQuery("select count(*) from DIGEST where from_type=? and book_id=?",
                new String[]{String.valueOf(requestFrom), String.valueOf(contentId)});
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();

        return count;
    }

    public int deleteDigests(List<BookDigests> bookDigests) {
        if (bookDigests == null || bookDigests.size() == 0) {
            return 0;
        }
        // All deletes share one transaction. Only objects with an id above -1 are deleted, and the
        // result is the sum of rows removed.
        database.beginTransaction();
        int count = 0;
        for (BookDigests bookDigest : bookDigests) {
            long id = bookDigest.getId();
            if (id > -1) {
                count += delete(TABLE_NAME, COLUMN_ID + "=?", new String[]{String.valueOf(id)});
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        return count;
    }


    /**
     * Returns null, not an empty list, for a negative id or when the book has no digests;
     * otherwise the list is ordered newest date first.
     */
    public List<BookDigests> getDigestsByBook(long bookId) {
        if (bookId < 0) return null;

        Cursor cursor = query(TABLE_NAME, null, COLUMN_BOOK_ID + "=?",
                new String[]{String.valueOf(bookId)}, null, null, COLUMN_DATE + " DESC");
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        List<BookDigests> bookMarks = new ArrayList<>();
        while (cursor.moveToNext()) {
            BookDigests bookMark = fromCursor(cursor);
            bookMarks.add(bookMark);
        }
        cursor.close();
        return bookMarks;
    }


    /**
     * Follows the same null rules as getDigestsByBook, but there is no ORDER BY, so rows come back
     * in whatever order the database returns them.
     */
    public List<BookDigests> getDigestsByChapter(long bookId, int chaptersId) {
        if (bookId < 0 || chaptersId < 0) return null;

        Cursor cursor = query(TABLE_NAME, null, COLUMN_BOOK_ID + "=? AND " + COLUMN_CHAPTER_ID + "=?",
                new String[]{String.valueOf(bookId), String.valueOf(chaptersId)}, null, null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        List<BookDigests> bookMarks = new ArrayList<>();
        while (cursor.moveToNext()) {
            BookDigests bookMark = fromCursor(cursor);
            bookMarks.add(bookMark);
        }
        cursor.close();
        return bookMarks;
    }


    /**
     * Uses replace, so a digest whose id is set overwrites the row with that _id, while one with
     * id -1 becomes a new row. The returned id is also written back to the object.
     */
    public long addDigest(BookDigests book) {
        long id = replace(TABLE_NAME, null, toContentValues(book));
        book.setId(id);
        return id;
    }


    /**
     * -1 stands for no server id and returns null without querying. If several rows share a
     * digest_id, only the first one read is returned.
     */
    public BookDigests getDigestByServerId(long serverId) {
        if (serverId == -1) return null;
        Cursor cursor = query(TABLE_NAME, null, COLUMN_DIGEST_ID + "=?",
                new String[]{String.valueOf(serverId)}, null, null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        BookDigests bookDigests = null;
        if (cursor.moveToNext()) {
            bookDigests = fromCursor(cursor);
        }
        cursor.close();
        return bookDigests;
    }

    public List<BookDigests> getRecordsPage(int type, int pageIndex, int pageSize) {
        int mPageIndex = pageIndex - 1;//页码从1开始
        if (mPageIndex < 0) {
            mPageIndex = 0;
        }
        // Example: pageIndex 3 with pageSize 20 gives limit 20 offset 40, and a pageIndex of 0 or
        // below is clamped to offset 0.
        Cursor cursor = database.rawQuery("select * from DIGEST where from_type=? order by date desc limit ? offset ?",
                new String[]{String.valueOf(type), String.valueOf(pageSize), String.valueOf(mPageIndex * pageSize)});
        // Unlike the other list queries, an empty page yields an empty list rather than null.
        List<BookDigests> results = new ArrayList<>();
        if (cursor.getCount() == 0) {
            cursor.close();
            return results;
        }
        while (cursor.moveToNext()) {
            BookDigests digests = fromCursor(cursor);
            results.add(digests);
        }
        cursor.close();
        return results;
    }

    /**
     * 查询指定来源类型记录的最大时间
     */
    public long getLatestTime(int type) {
        Cursor cursor = database.rawQuery("select max(date) from DIGEST where from_type=?", new String[]{String.valueOf(type)});
        // 0 is the starting value and stays the result if no row is read.
        long time = 0;
        if (cursor.moveToFirst()) {
            time = cursor.getLong(0);
        }
        cursor.close();

        return time;
    }

    /**
     * Returns -1 for a null digest without touching the database. Unlike addDigest, this uses
     * plain insert rather than replace, and its result is stored as the object's id.
     */
    public long insertDigest(BookDigests bookDigest) {
        if (bookDigest == null) {
            return -1;
        }
        long id = insert(TABLE_NAME, null, toContentValues(bookDigest));
        bookDigest.setId(id);
        return id;
    }

    public synchronized void syncDigests(int type, List<BookDigests> bookDigests) {
        if (bookDigests == null || bookDigests.size() == 0) {
            return;
        }
        // Only the first element's date is checked. If the newest stored date for this type is not
        // earlier than it, the whole list is skipped; for example, a stored max of 5000 and a
        // first date of 5000 merges nothing.
        long latestTime = getLatestTime(type);
        if (latestTime >= bookDigests.get(0).getDate()) return;

        // Every mergeDigest runs inside this one transaction, so its inserts and updates commit
        // together once setTransactionSuccessful is reached.
        database.beginTransaction();
        for (BookDigests digests : bookDigests) {
            mergeDigest(digests);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Synchronized on the same instance as syncDigests and mergeDigests, so their nested calls
     * re-enter the lock they already hold.
     */
    public synchronized void mergeDigest(BookDigests bookDigests) {
        if (bookDigests == null) {
            return;
        }

        BookDigests digest = getDigestByServerId(bookDigests.getServerId());
        if (digest == null) {//本地不存在这条笔记
            insertDigest(bookDigests);
            return;
        }
        if (digest.getModifyTime() >= bookDigests.getModifyTime()) {//本地数据的更新时间不早于传入数据
            return;
        }

        // This point is reached only when the incoming time is later, so the check skips updates
        // at most 600,000 ms newer. With a local time of 1,000,000, an incoming 1,500,000 is
        // skipped and 1,700,000 updates.
        if (bookDigests.getModifyTime() > digest.getModifyTime() && bookDigests.getModifyTime() <= digest.getModifyTime() + 10 * 60 * 1000) {//10分钟以内的不进行更新
            return;
        }
        // Copying the stored _id makes updateDigest target the existing row, whatever id the
        // incoming object carried.
        bookDigests.setId(digest.getId());

        updateDigest(bookDigests);

    }


    /**
     * Unlike syncDigests there is no date check, and every element goes through mergeDigest within
     * one transaction.
     */
    public synchronized void mergeDigests(List<BookDigests> digestsList) {
        if (digestsList == null || digestsList.size() == 0) {
            return;
        }

        database.beginTransaction();
        for (BookDigests digests : digestsList) {
            mergeDigest(digests);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Returns the number of rows changed. It is 0 for null or for an id of -1 or below, which
     * means the digest was never stored.
     */
    public int updateDigest(BookDigests bookDigest) {

        if (bookDigest == null) {
            return 0;
        }
        int count = 0;
        long id = bookDigest.getId();
        if (id > -1) {
            count = update(TABLE_NAME, toContentValues(bookDigest), COLUMN_ID + "=?", new String[]{String.valueOf(id)});

        }
        return count;
    }

}
