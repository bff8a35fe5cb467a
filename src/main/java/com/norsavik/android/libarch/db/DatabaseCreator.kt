/*
 * Builds the one AppDatabase in the background. init() sets databaseCreated to false, builds the
 * database on a computation thread, then posts true from the main thread. Callers should wait for
 * true before reading database, which is lateinit and throws until it is assigned. buildDatabase
 * instead builds synchronously, without main-thread queries, and overwrites database.
 */
package com.norsavik.android.libarch.db

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.room.Room
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicBoolean

object DatabaseCreator {
    private fun createDatabase(context: Context) {
        database = Room.databaseBuilder(context,AppDatabase::class.java, AppDatabase.DATABASE_NAME)
            .allowMainThreadQueries()
            .build()
    }

    private fun onDatabaseCreated() {
        databaseCreated.postValue(true)
    }

    private fun logError(e: Throwable) {
        e.printStackTrace()
    }
    lateinit var database: AppDatabase
    val databaseCreated = MutableLiveData<Boolean>()
    /**
     * 保证 init 只执行一次
     */
    private val isInitialized = AtomicBoolean(true)
    @SuppressLint("CheckResult")
    fun init(context: Context) {
        // isInitialized starts true and the first call flips it to false, so every later call
        // fails the compare and returns at once.
        if (!isInitialized.compareAndSet(true, false)) {
            return
        }
        databaseCreated.value = false
        // If building fails, the error is only printed and databaseCreated stays false.
        Completable.fromAction { createDatabase(context) }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onDatabaseCreated() }, { logError(it) })
    }

    fun buildDatabase(context: Context): AppDatabase {
        database = Room.databaseBuilder(context,AppDatabase::class.java, AppDatabase.DATABASE_NAME)
            .build()
        return database
    }
}
