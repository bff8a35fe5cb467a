/*
 * Each data method first makes sure the shared static database is open, then passes its arguments
 * unchanged to the SQLiteDatabase method of the same name and returns the result. The handle is
 * static, so every DAO subclass uses one connection. close() drops that handle, and the next data
 * call opens a new one.
 */
package com.norsavik.android.core.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norsavik.android.core.CoreSdkApp;
import com.norsavik.android.core.database.DBHelper;

/**
 * All DAOs share one writable database, opened on first use from the CoreSdkApp context.
 */
public abstract class BaseDao {

    protected static SQLiteDatabase db;

    /**
     * Synchronized on the class so two threads cannot open the database at once. It also reopens a
     * handle that was closed somewhere else.
     */
    public static synchronized void ensureDatabaseOpen() {
        if (db == null || !db.isOpen()) {
            db = new DBHelper(CoreSdkApp.Companion.getInstance().getContext()).getWritableDatabase();
        }
    }

    public static synchronized void close() {
        if (db != null) {
            db.close();
            // Cleared after closing so the next ensureDatabaseOpen opens a fresh database rather
            // than using a closed one.
            db = null;
        }
    }

    /**
     * Returns the number of rows affected. insert and replace below return the new row id, or -1
     * on failure.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        ensureDatabaseOpen();
        return db.delete(table, whereClause, whereArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        ensureDatabaseOpen();
        return db.insert(table, nullColumnHack, values);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        ensureDatabaseOpen();
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        ensureDatabaseOpen();
        return db.replace(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        ensureDatabaseOpen();
        return db.update(table, values, whereClause, whereArgs);
    }
}
