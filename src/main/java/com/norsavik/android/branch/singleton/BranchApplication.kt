/*
 * Application class for running the branch module on its own. MultiDex is installed in
 * attachBaseContext, before any other code runs. onCreate then sets up the core SDK, ArchApp with
 * a fixed request-token interceptor, and finally BranchApp. onTerminate releases BranchApp again.
 * In the analyzer process, onCreate returns early and none of these libraries is set up.
 */
package com.norsavik.android.branch.singleton

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.norsavik.android.branch.BranchApp
import com.norsavik.android.core.CoreSdkApp
import com.norsavik.android.libarch.ArchApp
import com.norsavik.android.libnet.http.HttpTokenInterceptor

class BranchApplication : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()
        if (ArchApp.isInAnalyzerProcess(this)) {
            return
        }
        CoreSdkApp.init(this)
        ArchApp.init(this, false)
        ArchApp.initBuildConfig(0)
        ArchApp.setDebugMode(false)
        ArchApp.requireInstance().registerTokenInterceptor(object : HttpTokenInterceptor {
            override fun getRequestToken(): String {
                return "REQUEST_TOKEN_PLACEHOLDER"
            }

        })
        BranchApp.init(this)
    }

    override fun onTerminate() {
        super.onTerminate()
        BranchApp.requireInstance().release()
    }
}
