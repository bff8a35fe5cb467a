/*
 * Keeps the user's search history in table_user_search, ordered by time. saveSearchWord limits
 * each word to 64 characters. It refreshes the time of a word already stored, or inserts a new one
 * and drops the oldest once 30 or more are kept. getSearchWords and the private getSearchIds both
 * list rows newest first, and that is why the last id is the oldest.
 */
package com.norsavik.android.core.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.norsavik.android.core.database.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class UserSearchDao extends BaseDao {

    /**
     * 表名
     */
    private final static String TABLE_NAME = "table_user_search";

    /**
     * 列名
     */
    private static final String COLUMN_ID = "_id";

    private static final String COLUMN_WORD = "search_word";

    private static final String COLUMN_TIME = "search_time";

    public static String createTableSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (");
        sql.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sql.append(COLUMN_WORD).append(" VARCHAR(128), ");
        sql.append(COLUMN_TIME).append(" BIGINT DEFAULT 0 ");
        sql.append(");");
        return sql.toString();
    }

    private void deleteById(int id) {
        delete(TABLE_NAME, COLUMN_ID + " = ? ",
                new String[] { String.valueOf(id) });
    }

    private List<Integer> getSearchIds() {
        ArrayList<Integer> words = new ArrayList<>();
        Cursor cursor = query(TABLE_NAME, null,
                null, null, null, null, COLUMN_TIME + " DESC ");
        while (cursor.moveToNext()) {
            words.add(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
        }
        cursor.close();
        return words;
    }

    private void insertWord(String content) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_WORD, content);
        contentValues.put(COLUMN_TIME, System.currentTimeMillis());
        insert(TABLE_NAME, null, contentValues);
    }

    /**
     * Every row whose word equals content gets the new time. The returned count tells
     * saveSearchWord whether the word was new.
     */
    private int updateSearchTime(String content) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_TIME, System.currentTimeMillis());
        int effectRows = update(TABLE_NAME, contentValues,
                COLUMN_WORD + " = ? ", new String[]{content});
        return effectRows;
    }

    /**
     * 记录搜素关键词
     * @param content
     * @return
     */
    public boolean saveSearchWord(String content) {
        // Ids are read before any change. With 30 stored, an insert makes 31 and the last id (the
        // oldest) is removed, which brings the count back to 30.
        List<Integer> ids = getSearchIds();

        // 避免超长字符串
        if (content.length() > 64) {
            // Truncating before the update means a long word matches the 64-character form stored
            // for it earlier. A null content throws NullPointerException here.
            content = content.substring(0, 64);
        }
        int effectRows = updateSearchTime(content);
        if(effectRows <=0) {
            if(ids.size() < 30) {
                insertWord(content);
            } else {
                insertWord(content);
                deleteById(ids.get(ids.size() - 1));
            }
            return true;
        }
        // Returns true only when a new row was inserted, and false when an existing word just had
        // its time refreshed.
        return false;
    }

    /**
     * 清空搜索记录
     */
    public void clearSearchHistory() {
        delete(TABLE_NAME, null, null);
    }

    public List<String> getSearchWords() {
        ArrayList<String> words = new ArrayList<>();
        Cursor cursor = query(TABLE_NAME, null,
                null, null, null, null, COLUMN_TIME + " DESC ");
        while (cursor.moveToNext()) {
            words.add(cursor.getString(cursor.getColumnIndex(COLUMN_WORD)));
        }
        cursor.close();
        return words;
    }
}
