/*
 * Uploads stored user-action traces when a broadcast arrives. It reads the traces with status 0
 * and marks each one as status 1 before any request goes out. It then sends one request per trace
 * on the io scheduler and observes the result on the main thread. A success deletes the trace by
 * its timestamp, and a failure sets its status back to 0, so a later broadcast picks it up again.
 */
package com.norsavik.android.service.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.norsavik.android.core.database.ZQAppTracerDatabase
import com.norsavik.android.core.database.bean.UserTraceBean
import com.norsavik.android.libarch.model.RetrofitHelper
import com.norsavik.android.libnet.ApiResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 描述：用户行为数据上传
 */
class ZQAppTracerReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Status 0 is the value that onActionError restores, so failed traces are read again here.
        val traces = ZQAppTracerDatabase.getTraces(0)
        for (trace in traces) {
            // All traces are marked first, so a broadcast that arrives while requests are still
            // pending does not query them again and send them twice.
            ZQAppTracerDatabase.updateTraceStatus(trace.timestamp, 1)
        }
        for (trace in traces) {
            RetrofitHelper
                    .getInstance()
                    .zqswApis
                    .userAction(trace.pageName, trace.eventName,
                            trace.pageName, trace.eventName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { response -> onActionSuccess(trace, response) },
                            Consumer { throwable -> onActionError(trace, throwable) })
        }
    }

    /**
     * The trace is matched by timestamp, so rows that share a timestamp are deleted together.
     */
    private fun onActionSuccess(trace: UserTraceBean, response: ApiResponse<*>) {
        //delete trace only after upload success!
        ZQAppTracerDatabase.deleteTrace(trace.timestamp)
    }

    private fun onActionError(trace: UserTraceBean, throwable: Throwable) {
        //update the new status
        ZQAppTracerDatabase.updateTraceStatus(trace.timestamp, 0)
    }
}
