/*
 * Opens reader.db at schema version 1. onCreate runs only when the database is first created and
 * builds each table and unique index from SQL supplied by the DAO classes.
 */
package com.norsavik.android.reader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norsavik.android.reader.db.dao.BookDao;
import com.norsavik.android.reader.db.dao.BookDigestsDao;
import com.norsavik.android.reader.db.dao.BookMarkDao;
import com.norsavik.android.reader.db.dao.RecordDao;
import com.norsavik.android.reader.db.dao.ShelfDao;

/**
 * The reader's SQLite database: downloaded books, digests and notes, bookmarks, reading records and the shelf.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "reader.db";
    /**
     * onUpgrade is empty, so raising this number alone leaves the tables of an existing database
     * unchanged.
     */
    private static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each unique index must run after its own table, since the index statement needs that
        // table to exist.
        db.execSQL(BookDao.createTableSql());
        db.execSQL(BookDao.createUniqueIndexSql());
        db.execSQL(BookDigestsDao.createTable());
        db.execSQL(BookMarkDao.createTable());
        db.execSQL(RecordDao.createTableSql());
        db.execSQL(RecordDao.createUniqueIndexSql());
        db.execSQL(ShelfDao.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
