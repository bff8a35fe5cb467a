/*
 * Sends app-wide broadcasts saying trace or task data changed, using CoreSdkApp's context so
 * callers need none. The task variant carries its id in the task_id extra.
 */
package com.norsavik.android.core.utils;

import android.content.Intent;

import com.norsavik.android.core.CoreSdkApp;

public class ZQDatabaseUtils {
    /**
     * 发送跟踪数据更新广播
     */
    public static void notifyTraceDataChanged() {
        Intent intent = new Intent("android.intent.action.USER_TRACE_DATA_CHANGE");
        CoreSdkApp.Companion.getInstance().getContext().sendBroadcast(intent);
    }

    /**
     * 发送任务数据更新广播
     *
     * @param taskId 任务数据taskId
     */
    public static void notifyTaskDataChanged(long taskId) {
        Intent intent = new Intent("android.intent.action.USER_TASK_DATA_CHANGE");
        intent.putExtra("task_id", taskId);
        CoreSdkApp.Companion.getInstance().getContext().sendBroadcast(intent);
    }
}
