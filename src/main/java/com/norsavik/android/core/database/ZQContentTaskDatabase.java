/*
 * Records which study tasks go with which content, and the time spent on each task, in the task
 * table through BaseDao's shared db. addContentTask stores a link row with start and end set to 0,
 * and getTaskIdsByContent finds task ids from content. saveTaskTime adds one timed row per call.
 * getTasks reads rows back, and clearUnstartedTasks removes rows whose start time is still 0.
 */
package com.norsavik.android.core.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.norsavik.android.core.database.ZQDatabaseConsts.UserTaskColumns;
import com.norsavik.android.core.database.bean.ContentTaskBean;
import com.norsavik.android.core.database.dao.BaseDao;
import com.norsavik.android.core.utils.ZQDatabaseUtils;

import java.util.ArrayList;

import static com.norsavik.android.core.database.ZQDatabaseConsts.TASK_TABLE;

/**
 * 用户内容任务记录
 */
public class ZQContentTaskDatabase extends BaseDao {

    /*  数据变更通知  */
    public static final String ACTION_TASK_DATA_CHANGE  = "android.intent.action.USER_TASK_DATA_CHANGE";

    /**
     * 删除学习任务记录
     * @param databaseId 为0时清空全部记录
     */
    public static void deleteTask(final long databaseId) {
        ensureDatabaseOpen();

        // A databaseId of 0 empties the whole table. Any other value deletes the row with that
        // _id.
        if(0 == databaseId) {
            // 清空数据库
            db.delete(TASK_TABLE, null, null);
        }else{
            // 删除本条数据
            db.delete(TASK_TABLE, UserTaskColumns._ID + " = ? ", new String[] { String.valueOf(databaseId) });
        }
    }

    /**
     * 检索学习记录
     * @param taskId > 0 获取指定任务ID的记录
     * @param taskId = -1 获取所有学习任务Id
     * @return
     */
    public static ArrayList<ContentTaskBean.ContentTaskInfo> getTasks(long taskId) {
        ensureDatabaseOpen();

        ArrayList<ContentTaskBean.ContentTaskInfo> mTaskQueue = new ArrayList<>();
        Cursor cursor;
        // Only -1 returns every row. Any other value, 0 included, matches TASK_ID exactly.
        if(-1 == taskId) {
            cursor = db.query(TASK_TABLE, null, null, null, null, null, null);

        }else{
            cursor = db.query(TASK_TABLE, null,
                    UserTaskColumns.TASK_ID + " = ? ", new String[] { String.valueOf(taskId) }, null, null, null);
        }

        if(cursor != null) {
            while ( cursor.moveToNext() ) {
                ContentTaskBean.ContentTaskInfo taskBean = new ContentTaskBean.ContentTaskInfo();
                taskBean.databaseId = cursor.getLong(cursor.getColumnIndex(UserTaskColumns._ID));
                taskBean.taskId = cursor.getLong(cursor.getColumnIndex(UserTaskColumns.TASK_ID));
                taskBean.startTime = cursor.getLong(cursor.getColumnIndex(UserTaskColumns.START_TIME));
                taskBean.endTime = cursor.getLong(cursor.getColumnIndex(UserTaskColumns.END_TIME));
                mTaskQueue.add(taskBean);
            }
            cursor.close();
        }

        return mTaskQueue;
    }

    /**
     * 获取学习内容对应的任务
     * @param contentId
     * @param contentType
     */
    public static ArrayList<Long> getTaskIdsByContent(String contentId, int contentType) {
        ensureDatabaseOpen();

        // Content ids are stored as their String.hashCode, so lookups must hash the same way
        // addContentTask does. Two different contentIds with the same hash share their rows.
        int uniqueId = contentId.hashCode();
        String contentHash = String.valueOf(uniqueId);
        String contTypeStr = String.valueOf(contentType);

        ArrayList<Long> mTaskIdQueue = new ArrayList<>();
        Cursor cursor = db.query(TASK_TABLE, null,
                UserTaskColumns.CONTENT_ID + " = ? AND " + UserTaskColumns.CONTENT_TYPE + " = ? ", new String[] { contentHash, contTypeStr }, null, null, null);

        if(cursor != null) {
            while ( cursor.moveToNext() ) {
                mTaskIdQueue.add(cursor.getLong(cursor.getColumnIndex(UserTaskColumns.TASK_ID)));
            }
            cursor.close();
        }
        return mTaskIdQueue;
    }

    /**
     * 新增学习记录
     * @param taskId 任务id
     * @param contentId 任务内容
     * @param contentType 任务类型
     */
    public static void addContentTask(final long taskId, String contentId, final int contentType) {
        ensureDatabaseOpen();

        // A null contentId throws NullPointerException here, before anything is inserted.
        int uniqueId = contentId.hashCode();

        ContentValues values = new ContentValues();
        values.put(UserTaskColumns.TASK_ID, taskId);
        values.put(UserTaskColumns.CONTENT_ID, uniqueId);
        values.put(UserTaskColumns.CONTENT_TYPE, contentType);
        // Zero times mark this as a link row, not a timed one, and clearUnstartedTasks will delete
        // it.
        values.put(UserTaskColumns.START_TIME, 0);
        values.put(UserTaskColumns.END_TIME, 0);
        db.insert(TASK_TABLE, null, values);
    }


    /**
     * 添加学习时长
     * @param taskId
     * @param nStartTime
     * @param nEndTime
     */
    public static void saveTaskTime(final long taskId, final long nStartTime, final long nEndTime) {
        // Task ID 为 -1
        if(-1 == taskId) {
            // A taskId of -1 writes nothing and sends no notice, and the database is not even
            // opened.
            return;
        }

        ensureDatabaseOpen();
        ContentValues values = new ContentValues();
        values.put(UserTaskColumns.TASK_ID, taskId);
        values.put(UserTaskColumns.START_TIME, nStartTime);
        values.put(UserTaskColumns.END_TIME, nEndTime);
        // Each call adds a new row instead of updating one, so a task's total time is spread over
        // all its rows. Content id and type come from the column defaults of 0.
        db.insert(TASK_TABLE, null, values);
        ZQDatabaseUtils.notifyTaskDataChanged(taskId);
    }

    /**
     * 删除开始时间为0的记录
     */
    public static void clearUnstartedTasks() {
        ensureDatabaseOpen();
        // Deletes every link row made by addContentTask, together with any timed row saved with a
        // start time of 0.
        db.delete(TASK_TABLE, UserTaskColumns.START_TIME + " = ? ", new String[]{"0"});
    }

}
