/*
 * Base class for the DAOs. Each instance opens its own DBHelper with the app context and keeps one
 * writable SQLiteDatabase, and the public helpers forward directly to it.
 */
package com.norsavik.android.reader.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norsavik.android.reader.ReaderApp;
import com.norsavik.android.reader.db.DBHelper;

public abstract class BaseDao {
    protected DBHelper dbHelper;
    protected SQLiteDatabase database;

    public BaseDao() {
        dbHelper = new DBHelper(ReaderApp.Companion.getInstance().getContext());
        // Opened in the constructor, so creating any DAO can create or upgrade the database on the
        // calling thread.
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Every helper here goes through the same database object, so the DAO must not be used after
     * this call.
     */
    public void close() {
        database.close();
        dbHelper.close();
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy) {
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor queryDistinct(boolean distinct, String table, String[] columns,
                                String selection, String[] selectionArgs, String groupBy,
                                String having, String orderBy) {
        // The trailing null is the LIMIT argument, so no limit is applied.
        return database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    /**
     * SQLite's INSERT OR REPLACE: a row that conflicts on a unique constraint is deleted and the
     * new row is inserted in its place.
     */
    public long replace(String table, String nullColumnHack, ContentValues initialValues) {
        return database.replace(table, nullColumnHack, initialValues);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }
}
