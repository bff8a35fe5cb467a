package com.norsavik.android.service.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.norsavik.android.core.database.ZQContentTaskDatabase
import com.norsavik.android.core.database.bean.ContentTaskBean
import com.norsavik.android.libarch.model.RetrofitHelper
import com.norsavik.android.libnet.ApiResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 描述：学习任务上传
 */
class ZQAppTaskReceiver : BroadcastReceiver() {
    /**
     * A missing "task_id" extra falls back to id 0.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val dbId = intent.getLongExtra("task_id", 0)
        val tasks = ZQContentTaskDatabase.getTasks(dbId)
        for (task in tasks) {
            // Tasks with a start time of 0 are never uploaded and stay in the database.
            if (0L == task.startTime) {
                continue
            }
            // Each task is sent as its own request, and the first two values are reduced by
            // 600000.
            RetrofitHelper
                    .getInstance()
                    .zqswApis
                    .updateStudyTaskTime(task.startTime - 10 * 60 * 1000, task.endTime - 10 * 60 * 1000, task.taskId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { response -> onUpdateSuccess(task, response) },
                            Consumer { throwable -> onUpdateError(throwable) })
        }
    }

    /**
     * The delete happens on the main thread, keyed by the row id.
     */
    private fun onUpdateSuccess(task: ContentTaskBean.ContentTaskInfo, response: ApiResponse<*>) {
        //delete task only after upload success!
        ZQContentTaskDatabase.deleteTask(task.databaseId)
    }

    /**
     * Failed tasks are left as they are, so a later broadcast sends them again.
     */
    private fun onUpdateError(throwable: Throwable) {
        //keep the task, waiting for upload again...
    }
}
