/*
 * Creates and upgrades the app's SQLite schema, version 3 in the database file named by
 * DATABASE_NAME. SQLiteOpenHelper calls onCreate once for a new database file. It calls onUpgrade
 * when the stored version is lower than DATABASE_VERSION. The DAOs supply their own CREATE
 * statements, and the trace and task table layouts come from ZQDatabaseConsts. openDatabase and
 * closeDatabase hand off to the shared connection kept by BaseDao.
 */
package com.norsavik.android.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norsavik.android.core.database.dao.BaseDao;

public class DBHelper extends SQLiteOpenHelper {

    final static String DATABASE_NAME = "zhdj_v4.db";
    final static int DATABASE_VERSION = 3;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static void openDatabase() {
        BaseDao.ensureDatabaseOpen();
    }

    public static void closeDatabase() {
        BaseDao.close();
    }

    protected void createUserTaskTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        // IF NOT EXISTS lets onCreate and onUpgrade both call this without failing when the table
        // is already there.
        sql.append("CREATE TABLE IF NOT EXISTS ").append(ZQDatabaseConsts.TASK_TABLE).append(" (");
        sql.append(ZQDatabaseConsts.UserTaskColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sql.append(ZQDatabaseConsts.UserTaskColumns.TASK_ID).append(" BIGINT DEFAULT 0, ");
        sql.append(ZQDatabaseConsts.UserTaskColumns.CONTENT_ID).append(" BIGINT DEFAULT 0, ");
        sql.append(ZQDatabaseConsts.UserTaskColumns.CONTENT_TYPE).append(" BIGINT DEFAULT 0, ");
        sql.append(ZQDatabaseConsts.UserTaskColumns.START_TIME).append(" BIGINT DEFAULT 0, ");
        sql.append(ZQDatabaseConsts.UserTaskColumns.END_TIME).append(" BIGINT DEFAULT 0");
        sql.append(");");
        db.execSQL(sql.toString());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 音频
        db.execSQL(SongDao.createTableSql());
        // The unique index must come after the SONG table it is built on. It has no IF NOT EXISTS,
        // so it is only safe here, where the database is new.
        db.execSQL(SongDao.createUniqueIndexSql());

        // 用户搜索历史记录
        db.execSQL(UserSearchDao.createTableSql());

        // 用户学习记录
        createUserTaskTable(db);

        // 用户数据记录
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(ZQDatabaseConsts.TRACE_TABLE).append(" (");
        sql.append(ZQDatabaseConsts.UserTraceColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sql.append(ZQDatabaseConsts.UserTraceColumns.NAME).append(" VARCHAR(128), ");
        sql.append(ZQDatabaseConsts.UserTraceColumns.DATA).append(" VARCHAR(128), ");
        sql.append(ZQDatabaseConsts.UserTraceColumns.STATUS).append(" INTEGER DEFAULT 0 ");
        sql.append(");");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades only add the task table when it is missing. Every other table keeps the layout
        // it already has, whatever the old version.
        createUserTaskTable(db);
    }
}
