/*
 * Implements the user DAO over a RoomDatabase with one statement adapter for insert, one for
 * update and a cursor mapping for the login query. Both write paths bind all 27 columns of
 * table_user_info in a fixed order that must match the column lists in their SQL strings, and each
 * write runs in its own transaction on the shared database. The query turns every row with
 * user_login 1 into a new UserBean, then closes the cursor and returns the pooled statement.
 * Nullable text columns map to null in both directions, and the multi flag is stored as 0 or 1.
 */
package com.norsavik.android.libarch.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norsavik.android.libarch.model.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

public final class UserDao_Impl implements UserDao {
  /**
   * Shared database that both adapters compile their statements against and that every method here
   * opens transactions or queries on.
   */
  private final RoomDatabase database;

  private final EntityInsertionAdapter insertionAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  public UserDao_Impl(RoomDatabase database) {
    this.database = database;
    // Placeholder n is filled from the nth column in the query's list, so a column added to the
    // table needs a matching entry in both the list and bind.
    this.insertionAdapter = new EntityInsertionAdapter<UserBean>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an _id of 0 into NULL so SQLite assigns the next AUTOINCREMENT id;
        // any other value is written as given. Because user_id is unique, REPLACE first deletes a
        // row with the same user_id: inserting a bean with _id 0 and user_id 100 over an existing
        // row _id 5 for user 100 leaves one row for that user with a new _id above 5.
        return "INSERT OR REPLACE INTO `table_user_info`(`_id`,`user_id`,`user_login`,`user_token`,`user_phone`,`position`,`status`,`user_name`,`user_eid`,`user_is_multi`,`enterprise_name`,`enterprise_user_Id`,`user_email`,`user_sex`,`user_icon`,`user_depart_name`,`user_dp_id`,`user_accid`,`user_im_token`,`user_study_score`,`user_study_rank`,`user_study_honor`,`user_study_time`,`user_party_post`,`user_party_type`,`user_credit_show_introduction`,`user_credit_show_rule_detail`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserBean value) {
        stmt.bindLong(1, value.get_id());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getLoginState());
        // Each nullable text field binds SQL NULL when its getter returns null, since bindString
        // does not accept null.
        if (value.getLoginToken() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLoginToken());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPhoneNumber());
        }
        if (value.getPosition() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPosition());
        }
        stmt.bindLong(7, value.getStatus());
        if (value.getUserName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserName());
        }
        stmt.bindLong(9, value.getEid());
        // Stored as 1 or 0 in an INTEGER column; the query reads any nonzero value back as true.
        stmt.bindLong(10, value.isHasMulti() ? 1L : 0L);
        if (value.getEnterpriseName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEnterpriseName());
        }
        stmt.bindLong(12, value.getEnterpriseUserId());
        if (value.getEmail() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getEmail());
        }
        stmt.bindLong(14, value.getSex());
        if (value.getUserHead() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUserHead());
        }
        if (value.getDepartmentalName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDepartmentalName());
        }
        if (value.getDepartmentalId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDepartmentalId());
        }
        if (value.getAccId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getAccId());
        }
        if (value.getToken() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getToken());
        }
        if (value.getStudyScore() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getStudyScore());
        }
        if (value.getStudyRank() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getStudyRank());
        }
        stmt.bindLong(22, value.getStudyHonor());
        stmt.bindDouble(23, value.getReadTime());
        if (value.getPartyPost() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getPartyPost());
        }
        if (value.getUserPartyType() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getUserPartyType());
        }
        if (value.getIsCreditShowIntroduction() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getIsCreditShowIntroduction());
        }
        if (value.getIsCreditShowRuleDetail() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getIsCreditShowRuleDetail());
        }
      }
    };
    // Binds the same 27 columns as the insert adapter in the same order, plus the bean's _id once
    // more for the WHERE clause.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<UserBean>(database) {
      @Override
      public String createQuery() {
        // Rows are matched by _id alone and every column, _id included, is overwritten with the
        // bean's values. OR ABORT makes a clash on the unique user_id index fail the statement
        // instead of replacing the other row.
        return "UPDATE OR ABORT `table_user_info` SET `_id` = ?,`user_id` = ?,`user_login` = ?,`user_token` = ?,`user_phone` = ?,`position` = ?,`status` = ?,`user_name` = ?,`user_eid` = ?,`user_is_multi` = ?,`enterprise_name` = ?,`enterprise_user_Id` = ?,`user_email` = ?,`user_sex` = ?,`user_icon` = ?,`user_depart_name` = ?,`user_dp_id` = ?,`user_accid` = ?,`user_im_token` = ?,`user_study_score` = ?,`user_study_rank` = ?,`user_study_honor` = ?,`user_study_time` = ?,`user_party_post` = ?,`user_party_type` = ?,`user_credit_show_introduction` = ?,`user_credit_show_rule_detail` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserBean value) {
        stmt.bindLong(1, value.get_id());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getLoginState());
        if (value.getLoginToken() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLoginToken());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPhoneNumber());
        }
        if (value.getPosition() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPosition());
        }
        stmt.bindLong(7, value.getStatus());
        if (value.getUserName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserName());
        }
        stmt.bindLong(9, value.getEid());
        stmt.bindLong(10, value.isHasMulti() ? 1L : 0L);
        if (value.getEnterpriseName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEnterpriseName());
        }
        stmt.bindLong(12, value.getEnterpriseUserId());
        if (value.getEmail() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getEmail());
        }
        stmt.bindLong(14, value.getSex());
        if (value.getUserHead() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUserHead());
        }
        if (value.getDepartmentalName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDepartmentalName());
        }
        if (value.getDepartmentalId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDepartmentalId());
        }
        if (value.getAccId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getAccId());
        }
        if (value.getToken() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getToken());
        }
        if (value.getStudyScore() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getStudyScore());
        }
        if (value.getStudyRank() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getStudyRank());
        }
        stmt.bindLong(22, value.getStudyHonor());
        stmt.bindDouble(23, value.getReadTime());
        if (value.getPartyPost() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getPartyPost());
        }
        if (value.getUserPartyType() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getUserPartyType());
        }
        if (value.getIsCreditShowIntroduction() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getIsCreditShowIntroduction());
        }
        if (value.getIsCreditShowRuleDetail() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getIsCreditShowRuleDetail());
        }
        // Fills the WHERE `_id` = ? placeholder; a bean whose _id matches no row changes nothing.
        stmt.bindLong(28, value.get_id());
      }
    };
  }

  @Override
  public Long insert(UserBean messageBean) {
    // endTransaction in finally commits only when setTransactionSuccessful was reached, so a
    // failed REPLACE also rolls back the delete it made.
    database.beginTransaction();
    try {
      // Returns the SQLite row id of the inserted row, which for this table is its _id, boxed to
      // Long for the interface.
      long ret = insertionAdapter.insertAndReturnId(messageBean);
      database.setTransactionSuccessful();
      return ret;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(UserBean userBean) {
    database.beginTransaction();
    try {
      // handle returns the number of rows changed, but this method does not pass it on, so callers
      // cannot tell whether any row matched.
      updateAdapter.handle(userBean);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<UserBean> getLoginUsers() {
    final String _sql = "SELECT * FROM table_user_info WHERE user_login = 1";
    // Pooled query object with no arguments; it goes back to the pool in the finally block after
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      // Column positions are looked up once before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if a column is absent from the result.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfLoginState = _cursor.getColumnIndexOrThrow("user_login");
      final int _cursorIndexOfLoginToken = _cursor.getColumnIndexOrThrow("user_token");
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("user_phone");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfEid = _cursor.getColumnIndexOrThrow("user_eid");
      final int _cursorIndexOfHasMulti = _cursor.getColumnIndexOrThrow("user_is_multi");
      final int _cursorIndexOfEnterpriseName = _cursor.getColumnIndexOrThrow("enterprise_name");
      final int _cursorIndexOfEnterpriseUserId = _cursor.getColumnIndexOrThrow("enterprise_user_Id");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("user_email");
      final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("user_sex");
      final int _cursorIndexOfUserHead = _cursor.getColumnIndexOrThrow("user_icon");
      final int _cursorIndexOfDepartmentalName = _cursor.getColumnIndexOrThrow("user_depart_name");
      final int _cursorIndexOfDepartmentalId = _cursor.getColumnIndexOrThrow("user_dp_id");
      final int _cursorIndexOfAccId = _cursor.getColumnIndexOrThrow("user_accid");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("user_im_token");
      final int _cursorIndexOfStudyScore = _cursor.getColumnIndexOrThrow("user_study_score");
      final int _cursorIndexOfStudyRank = _cursor.getColumnIndexOrThrow("user_study_rank");
      final int _cursorIndexOfStudyHonor = _cursor.getColumnIndexOrThrow("user_study_honor");
      final int _cursorIndexOfReadTime = _cursor.getColumnIndexOrThrow("user_study_time");
      final int _cursorIndexOfPartyPost = _cursor.getColumnIndexOrThrow("user_party_post");
      final int _cursorIndexOfUserPartyType = _cursor.getColumnIndexOrThrow("user_party_type");
      final int _cursorIndexOfIsCreditShowIntroduction = _cursor.getColumnIndexOrThrow("user_credit_show_introduction");
      final int _cursorIndexOfIsCreditShowRuleDetail = _cursor.getColumnIndexOrThrow("user_credit_show_rule_detail");
      // Presized from the row count; an empty result gives an empty list, not null.
      final List<UserBean> _result = new ArrayList<UserBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserBean _item;
        _item = new UserBean();
        // _id is read as an int, while user_id, user_eid and enterprise_user_Id are read as long.
        _item.set_id(_cursor.getInt(_cursorIndexOfId));
        _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _item.setLoginState(_cursor.getInt(_cursorIndexOfLoginState));
        // A NULL text column comes back from getString as null and is passed to the bean
        // unchanged.
        _item.setLoginToken(_cursor.getString(_cursorIndexOfLoginToken));
        _item.setPhoneNumber(_cursor.getString(_cursorIndexOfPhoneNumber));
        _item.setPosition(_cursor.getString(_cursorIndexOfPosition));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setUserName(_cursor.getString(_cursorIndexOfUserName));
        _item.setEid(_cursor.getLong(_cursorIndexOfEid));
        final int _tmp;
        // Stored 0 gives false; 1 or any other nonzero value gives true.
        _tmp = _cursor.getInt(_cursorIndexOfHasMulti);
        _item.setHasMulti(_tmp != 0);
        _item.setEnterpriseName(_cursor.getString(_cursorIndexOfEnterpriseName));
        _item.setEnterpriseUserId(_cursor.getLong(_cursorIndexOfEnterpriseUserId));
        _item.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _item.setSex(_cursor.getInt(_cursorIndexOfSex));
        _item.setUserHead(_cursor.getString(_cursorIndexOfUserHead));
        _item.setDepartmentalName(_cursor.getString(_cursorIndexOfDepartmentalName));
        _item.setDepartmentalId(_cursor.getString(_cursorIndexOfDepartmentalId));
        _item.setAccId(_cursor.getString(_cursorIndexOfAccId));
        _item.setToken(_cursor.getString(_cursorIndexOfToken));
        _item.setStudyScore(_cursor.getString(_cursorIndexOfStudyScore));
        _item.setStudyRank(_cursor.getString(_cursorIndexOfStudyRank));
        _item.setStudyHonor(_cursor.getLong(_cursorIndexOfStudyHonor));
        _item.setReadTime(_cursor.getFloat(_cursorIndexOfReadTime));
        _item.setPartyPost(_cursor.getString(_cursorIndexOfPartyPost));
        _item.setUserPartyType(_cursor.getString(_cursorIndexOfUserPartyType));
        _item.setIsCreditShowIntroduction(_cursor.getString(_cursorIndexOfIsCreditShowIntroduction));
        _item.setIsCreditShowRuleDetail(_cursor.getString(_cursorIndexOfIsCreditShowRuleDetail));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs whether mapping succeeds or throws, so the cursor is closed and the statement
      // released in both cases.
      _cursor.close();
      _statement.release();
    }
  }
}
