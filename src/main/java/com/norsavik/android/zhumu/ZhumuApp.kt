/*
 * Holds one process-wide reference to the Application and starts the meeting SDK with the module's
 * key, secret and host as soon as it is built. init must run before requireInstance.
 */
package com.norsavik.android.zhumu

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.util.Log
import com.fenratia.zhumu.ZHUMUSdk
import com.fenratia.zhumu.ZHUMUSdkInitializeListener
import com.norsavik.android.zhumu.ui.MeetingConstants
import java.util.Objects

/**
 * Zhumu会议模块代码封装类，使用前需要先调用ZhumuApp.init方法
 */
class ZhumuApp private constructor(application: Application) {

    var context: Context

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: ZhumuApp? = null

        fun requireInstance(): ZhumuApp {
            // Throws NullPointerException with this message if init has not run.
            Objects.requireNonNull(instance, "please register Zhumu module before use!!")
            return instance!!
        }

        fun init(application: Application) {
            // Every call builds a new holder and initialises the SDK again.
            instance = ZhumuApp(application)
        }
    }

    init {
        context = application
        // the meeting SDK, which the meeting screens join and schedule through
        ZHUMUSdk.getInstance().initSDK(application, MeetingConstants.APP_KEY, MeetingConstants.APP_SECRET,
            MeetingConstants.LAUNCHER_HOST, object : ZHUMUSdkInitializeListener {
                override fun onZHUMUSdkInitializeResult(errorCode: Int, internalErrorCode: Int) {
                    // Only errorCode is logged. Nothing is thrown on failure.
                    Log.i("ZhumuApp", "meeting SDK initialised: $errorCode")
                }
            })
    }

    fun release() {

    }

}
