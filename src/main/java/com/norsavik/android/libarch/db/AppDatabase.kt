/*
 * Room database with the single UserBean table at schema version 2, stored in the file
 * DATABASE_NAME and reached through userDao.
 */
package com.norsavik.android.libarch.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.norsavik.android.libarch.model.bean.UserBean

@Database(entities = [UserBean::class],version = 2)
abstract class AppDatabase: RoomDatabase() {
    companion object {
        /**
         * 数据库文件名
         */
        const val DATABASE_NAME = "auth-jt-v4.db"
    }
    abstract val userDao: UserDao
}
