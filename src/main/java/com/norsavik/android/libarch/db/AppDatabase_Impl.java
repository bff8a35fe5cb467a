/*
 * Backs the app's Room database, which holds a single table of user records. createOpenHelper
 * plugs a schema delegate into the configured SQLite helper: the delegate creates the table and
 * its unique user_id index on first open, checks the on-disk layout after a migration, and starts
 * the invalidation tracker and registered callbacks on each open. The same table is the only one
 * tracked for changes and the only one wiped by clearAllTables. getUserDao hands out one shared
 * DAO built lazily on this database.
 */
package com.norsavik.android.libarch.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so a thread reading it outside the lock sees a fully built DAO once another thread
   * has published it.
   */
  private volatile UserDao userDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 and both hash strings go to RoomOpenHelper, which on open compares them with the
    // hash stored in room_master_table and refuses a file whose stored hash matches neither.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and NOT NULL flags here must agree with the expected columns in
        // validateMigration, or the check after an upgrade throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_user_info` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `user_login` INTEGER NOT NULL, `user_token` TEXT, `user_phone` TEXT, `position` TEXT, `status` INTEGER NOT NULL, `user_name` TEXT, `user_eid` INTEGER NOT NULL, `user_is_multi` INTEGER NOT NULL, `enterprise_name` TEXT, `enterprise_user_Id` INTEGER NOT NULL, `user_email` TEXT, `user_sex` INTEGER NOT NULL, `user_icon` TEXT, `user_depart_name` TEXT, `user_dp_id` TEXT, `user_accid` TEXT, `user_im_token` TEXT, `user_study_score` TEXT, `user_study_rank` TEXT, `user_study_honor` INTEGER NOT NULL, `user_study_time` REAL NOT NULL, `user_party_post` TEXT, `user_party_type` TEXT, `user_credit_show_introduction` TEXT, `user_credit_show_rule_detail` TEXT)");
        // Unique on user_id, so the DAO's INSERT OR REPLACE swaps out the existing row for the
        // same user instead of adding a second one.
        _db.execSQL("CREATE UNIQUE INDEX `index_table_user_info_user_id` ON `table_user_info` (`user_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the identity hash so a later open of this file can be checked against the hashes
        // given to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c91b2fb03d2cc576a5df84ea51da39d6\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the user table is dropped; createAllTables rewrites the master row when the schema
        // is rebuilt.
        _db.execSQL("DROP TABLE IF EXISTS `table_user_info`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored and handed to the invalidation tracker before user callbacks run, so change
        // tracking is in place by the time a callback touches the data.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected layout of table_user_info; the boolean is the NOT NULL flag from the CREATE
        // statement and the last argument is the primary-key position, 1 only for _id.
        final HashMap<String, TableInfo.Column> _columnsTableUserInfo = new HashMap<String, TableInfo.Column>(27);
        _columnsTableUserInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsTableUserInfo.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsTableUserInfo.put("user_login", new TableInfo.Column("user_login", "INTEGER", true, 0));
        _columnsTableUserInfo.put("user_token", new TableInfo.Column("user_token", "TEXT", false, 0));
        _columnsTableUserInfo.put("user_phone", new TableInfo.Column("user_phone", "TEXT", false, 0));
        _columnsTableUserInfo.put("position", new TableInfo.Column("position", "TEXT", false, 0));
        _columnsTableUserInfo.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsTableUserInfo.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0));
        _columnsTableUserInfo.put("user_eid", new TableInfo.Column("user_eid", "INTEGER", true, 0));
        _columnsTableUserInfo.put("user_is_multi", new TableInfo.Column("user_is_multi", "INTEGER", true, 0));
        _columnsTableUserInfo.put("enterprise_name", new TableInfo.Column("enterprise_name", "TEXT", false, 0));
        _columnsTableUserInfo.put("enterprise_user_Id", new TableInfo.Column("enterprise_user_Id", "INTEGER", true, 0));
        _columnsTableUserInfo.put("user_email", new TableInfo.Column("user_email", "TEXT", false, 0));
        _columnsTableUserInfo.put("user_sex", new TableInfo.Column("user_sex", "INTEGER", true, 0));
        _columnsTableUserInfo.put("user_icon", new TableInfo.Column("user_icon", "TEXT", false, 0));
        _columnsTableUserInfo.put("user_depart_name", new TableInfo.Column("user_depart_name", "TEXT", false, 0));
        _columnsTableUserInfo.put("user_dp_id", new TableInfo.Column("user_dp_id", "TEXT", false, 0));
        _columnsTableUserInfo.put("user_accid", new TableInfo.Column("user_accid", "TEXT", false, 0));
        _columnsTableUserInfo.put("user_im_token", new TableInfo.Column("user_im_token", "TEXT", false, 0));
        _columnsTableUserInfo.put("user_study_score", new TableInfo.Column("user_study_score", "TEXT", false, 0));
        _columnsTableUserInfo.put("user_study_rank", new TableInfo.Column("user_study_rank", "TEXT", false, 0));
        _columnsTableUserInfo.put("user_study_honor", new TableInfo.Column("user_study_honor", "INTEGER", true, 0));
        _columnsTableUserInfo.put("user_study_time", new TableInfo.Column("user_study_time", "REAL", true, 0));
        _columnsTableUserInfo.put("user_party_post", new TableInfo.Column("user_party_post", "TEXT", false, 0));
        _columnsTableUserInfo.put("user_party_type", new TableInfo.Column("user_party_type", "TEXT", false, 0));
        _columnsTableUserInfo.put("user_credit_show_introduction", new TableInfo.Column("user_credit_show_introduction", "TEXT", false, 0));
        _columnsTableUserInfo.put("user_credit_show_rule_detail", new TableInfo.Column("user_credit_show_rule_detail", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableUserInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableUserInfo = new HashSet<TableInfo.Index>(1);
        _indicesTableUserInfo.add(new TableInfo.Index("index_table_user_info_user_id", true, Arrays.asList("user_id")));
        final TableInfo _infoTableUserInfo = new TableInfo("table_user_info", _columnsTableUserInfo, _foreignKeysTableUserInfo, _indicesTableUserInfo);
        // Reads the real columns, foreign keys and indices from the open file; any difference from
        // the expected table, including a missing unique index, throws with both layouts in the
        // message and stops the open.
        final TableInfo _existingTableUserInfo = TableInfo.read(_db, "table_user_info");
        if (! _infoTableUserInfo.equals(_existingTableUserInfo)) {
          throw new IllegalStateException("Migration didn't properly handle table_user_info(com.norsavik.android.libarch.model.bean.UserBean).\n"
                  + " Expected:\n" + _infoTableUserInfo + "\n"
                  + " Found:\n" + _existingTableUserInfo);
        }
      }
    }, "c91b2fb03d2cc576a5df84ea51da39d6", "93defd8a7fadbceb76c4de459c4c95d9");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Registers table_user_info as the table whose writes notify observers.
    return new InvalidationTracker(this, "table_user_info");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls on the main thread unless the database was configured to allow them, since the
    // delete, checkpoint and VACUUM below block on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Rows are deleted but the AUTOINCREMENT counter is kept, so if the highest id was 7 the
      // next inserted user gets an _id above 7, not 1.
      _db.execSQL("DELETE FROM `table_user_info`");
      super.setTransactionSuccessful();
    } finally {
      // Commits only if setTransactionSuccessful ran; if the delete threw, the rows stay.
      super.endTransaction();
      // The checkpoint cursor is closed at once because only its side effect matters; VACUUM runs
      // only when no outer transaction is still open, since SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserDao getUserDao() {
    // Fast path without locking; the synchronized block rechecks so two first callers still share
    // one UserDao_Impl.
    if (userDao != null) {
      return userDao;
    } else {
      synchronized(this) {
        if(userDao == null) {
          userDao = new UserDao_Impl(this);
        }
        return userDao;
      }
    }
  }
}
