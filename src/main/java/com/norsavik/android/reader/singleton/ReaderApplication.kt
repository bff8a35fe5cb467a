/*
 * Installs MultiDex first, then, outside the analyzer process, sets up the core SDK, the
 * architecture library and the reader module in that order. A token interceptor is registered
 * before the reader module starts, and onTerminate clears the reader instance.
 */
package com.norsavik.android.reader.singleton

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.norsavik.android.core.CoreSdkApp
import com.norsavik.android.libarch.ArchApp
import com.norsavik.android.libnet.http.HttpTokenInterceptor
import com.norsavik.android.reader.ReaderApp

class ReaderApplication : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()

        // When ArchApp reports the analyzer process, all SDK and reader setup is skipped.
        if (ArchApp.isInAnalyzerProcess(this)) return

        CoreSdkApp.init(this)
        ArchApp.init(this, false)
        //初始化构建 config 信息
        ArchApp.initBuildConfig(0)
        ArchApp.setDebugMode(false)

        // requireInstance relies on ArchApp.init having already run above; the interceptor hands
        // back one fixed token string.
        ArchApp.requireInstance().registerTokenInterceptor(object : HttpTokenInterceptor {
            override fun getRequestToken(): String {
                return "REQUEST_TOKEN_PLACEHOLDER"
            }
        })

        ReaderApp.init(this)
    }

    override fun onTerminate() {
        super.onTerminate()
        ReaderApp.getInstance().clear()
    }
}
