package com.norsavik.android.sfreader

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.multidex.MultiDex
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.alibaba.android.arouter.launcher.ARouter
import cn.jpush.android.api.JPushInterface
import com.norsavik.android.auth.AuthApp
import com.norsavik.android.auth.service.MsgSyncWorker
import com.norsavik.android.branch.BranchApp
import com.norsavik.android.core.CoreSdkApp
import com.norsavik.android.reader.ReaderApp
import com.norsavik.android.core.music.AudioDownloadManager
import com.norsavik.android.libarch.ArchApp
import com.norsavik.android.libarch.UserManager
import com.norsavik.android.libarch.provider.CustomAppService
import com.norsavik.android.service.ServiceApp
import com.norsavik.android.service.ui.ZQAppTaskReceiver
import com.norsavik.android.service.ui.ZQAppTracerReceiver
import com.norsavik.android.sfreader.service.AppService
import com.norsavik.android.zhumu.ZhumuApp
import com.tencent.smtt.sdk.QbSdk
import java.util.concurrent.TimeUnit

/**
 * The app: the init chain of the modules' debug Applications, in their order, then the joins of the whole app.
 */
class ZHDJApplication : Application() {

    companion object {
        private lateinit var instance: ZHDJApplication

        @JvmStatic
        fun getInstance(): ZHDJApplication = instance
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        //其他进程不进行初始化
        if (ArchApp.isInAnalyzerProcess(this)) {
            return
        }
        //核心基础
        CoreSdkApp.init(this)
        //组件化
        ArchApp.init(this, false)
        ArchApp.initBuildConfig(0)
        ArchApp.setDebugMode(false)
        //业务
        AuthApp.init(this)
        AuthApp.setIgnoreAuth(false)
        BranchApp.init(this)
        // the service module sets itself up through its provider /custom/app
        ARouter.getInstance().navigation(CustomAppService::class.java).init(this)
        ZhumuApp.init(this)
        ReaderApp.init(this)
        // UserManager observes and sets its user LiveData, which only the main thread may do; the token of every
        // request is read from it on a worker thread
        UserManager.instance2.userInfo

        AudioDownloadManager.initDownloader(this)
        // the downloads left unfinished when the app was last killed go on
        AudioDownloadManager.getInstance().restoreDownloads()
        JPushInterface.init(this)
        // the TBS SDK, whose reader and file opener /app/tbs uses
        QbSdk.initX5Environment(this, null)
        // the tracer and task tables announce new rows with implicit broadcasts, which reach receivers
        // registered at run time only
        registerReceiver(ZQAppTracerReceiver(), IntentFilter("android.intent.action.USER_TRACE_DATA_CHANGE"))
        registerReceiver(ZQAppTaskReceiver(), IntentFilter("android.intent.action.USER_TASK_DATA_CHANGE"))
        startService(Intent(this, AppService::class.java).putExtra(AppService.COMMAND_KEY, 1))
        // the unread-message sync; WorkManager's own start-up provider is not in this build's manifest
        WorkManager.initialize(this, Configuration.Builder().build())
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("msg_sync", ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequest.Builder(MsgSyncWorker::class.java, 15, TimeUnit.MINUTES).build())
    }

    override fun onTerminate() {
        super.onTerminate()
        AuthApp.requireInstance().logout()
        BranchApp.requireInstance().release()
        ServiceApp.get().release()
        ZhumuApp.requireInstance().release()
        ReaderApp.getInstance().clear()
    }
}
