/*
 * Declares the user-record operations: insert that replaces a conflicting row, update matched by
 * primary key, and a query for rows whose user_login equals 1.
 */
package com.norsavik.android.libarch.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.norsavik.android.libarch.model.bean.UserBean;

import java.util.List;

@Dao
public interface UserDao {

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	Long insert(UserBean messageBean);

	@Update
	void update(UserBean userBean);

	@Query(value = "SELECT * FROM table_user_info WHERE user_login = 1")
	List<UserBean> getLoginUsers();

}
