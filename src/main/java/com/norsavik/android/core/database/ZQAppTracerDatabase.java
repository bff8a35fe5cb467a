/*
 * Records user events in the trace table through BaseDao's shared static db, which each method
 * opens first with ensureDatabaseOpen. addTrace stores a row with status 0 and sends a change
 * notice. getTraces reads the rows still at status 0. updateTraceStatus changes a row's status,
 * and deleteTrace removes one row or all of them. A row leaves getTraces once its status is set to
 * anything but 0.
 */
package com.norsavik.android.core.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.norsavik.android.core.database.ZQDatabaseConsts.UserTraceColumns;
import com.norsavik.android.core.database.bean.UserTraceBean;
import com.norsavik.android.core.database.dao.BaseDao;
import com.norsavik.android.core.utils.ZQDatabaseUtils;

import java.util.ArrayList;

import static com.norsavik.android.core.database.ZQDatabaseConsts.TRACE_TABLE;

/**
 * 用户行为记录
 */
public class ZQAppTracerDatabase extends BaseDao {

    /*  数据变更通知  */
    public static final String ACTION_TRACE_DATA_CHANGE = "android.intent.action.USER_TRACE_DATA_CHANGE";

    /**
     * 删除记录
     * @param datebaseId 为0时清空全部记录
     */
    public static void deleteTrace(final long datebaseId) {
        ensureDatabaseOpen();

        // Passing 0 deletes every trace, sent or not.
        if(0 == datebaseId) {
            // 清空数据库
            db.delete(TRACE_TABLE, null, null);

        }else{
            // 删除本条数据
            db.delete(TRACE_TABLE, UserTraceColumns._ID + " = ? ", new String[] { "" + datebaseId });
        }


    }

    /**
     * 检索未发送的记录
     * @param traceId > 0 获取指定traceId的记录
     * @param traceId = 0 获取全部记录
     * @return
     */
    public static ArrayList<UserTraceBean> getTraces(final long traceId) {
        ensureDatabaseOpen();
        ArrayList<UserTraceBean> mTraceQueue = new ArrayList<>();
        Cursor cursor;
        // A traceId of 0 returns all unsent rows. Any other value returns at most that one row,
        // and only while its status is still 0.
        if(0 == traceId) {
            cursor = db.query(TRACE_TABLE, null, UserTraceColumns.STATUS + " = ? ", new String[]{"0"}, null, null, null);

        }else{
            cursor = db.query(TRACE_TABLE, null,
                    UserTraceColumns._ID + " = ? AND " + UserTraceColumns.STATUS + " = ? ", new String[] { "" + traceId, "0" }, null, null, null);
        }

        if(cursor != null) {
            while ( cursor.moveToNext() ) {
                UserTraceBean traceBean = new UserTraceBean();
                // The bean's timestamp carries the row's _id. That is the value deleteTrace and
                // updateTraceStatus match on.
                traceBean.timestamp = cursor.getLong(cursor.getColumnIndex(UserTraceColumns._ID));
                traceBean.eventName = cursor.getString(cursor.getColumnIndex(UserTraceColumns.NAME));
                traceBean.pageName = cursor.getString(cursor.getColumnIndex(UserTraceColumns.DATA));

                mTraceQueue.add(traceBean);
            }
            cursor.close();
        }
        return mTraceQueue;
    }


    /**
     * 新增记录
     * @param traceName
     * @param traceData
     */
    public static void addTrace(final String traceName, final String traceData) {
        ensureDatabaseOpen();
        ContentValues values = new ContentValues();
        // Status 0 marks the row as unsent, so getTraces will return it.
        values.put(UserTraceColumns.STATUS, 0);
        values.put(UserTraceColumns.NAME, traceName);
        values.put(UserTraceColumns.DATA, traceData);
        db.insert(TRACE_TABLE, null, values);
        // The notice goes out only after the insert, so listeners that read again will see the new
        // row.
        ZQDatabaseUtils.notifyTraceDataChanged();
    }

    /**
     * 修改记录状态
     * @param traceId 记录TraceId
     * @param status 0 未发送
     */
    public static void updateTraceStatus(final long traceId, final int status) {
        ensureDatabaseOpen();
        ContentValues values = new ContentValues();
        values.put(UserTraceColumns.STATUS, status);
        db.update(TRACE_TABLE, values, UserTraceColumns._ID + " = ? ", new String[] { "" + traceId });
    }


}
