/*
 * Room access to the SONG table: insert, delete, read all rows, or read rows whose download column
 * equals a given value.
 */
package com.norsavik.android.core.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norsavik.android.core.database.table.SongBean;

import java.util.List;

@Dao
public interface SongDao {
    /**
     * REPLACE deletes a row that clashes on the unique cid and inserts the new one, then returns
     * its row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(SongBean songBean);

    @Delete
    int delete(SongBean songBean);

    @Query("SELECT * FROM SONG")
    List<SongBean> getAll();

    @Query("SELECT * FROM SONG WHERE download = :status")
    List<SongBean> findByStatus(int status);
}
