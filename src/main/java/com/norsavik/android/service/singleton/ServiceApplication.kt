/*
 * Sets up the application process. MultiDex is installed in attachBaseContext, before onCreate
 * runs. In onCreate the core SDK, the component architecture and the business module are
 * initialized in that order, but all of it is skipped in an analyzer process. onTerminate releases
 * ServiceApp.
 */
package com.norsavik.android.service.singleton

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

import com.norsavik.android.core.CoreSdkApp
import com.norsavik.android.libarch.ArchApp
import com.norsavik.android.libnet.http.HttpTokenInterceptor
import com.norsavik.android.service.ServiceApp

class ServiceApplication : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()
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
        // Every request token comes from this interceptor, and it returns the same constant string
        // on every call.
        ArchApp.requireInstance().registerTokenInterceptor(object : HttpTokenInterceptor {
            override fun getRequestToken(): String {
                return "YOUR_REQUEST_TOKEN"
            }
        })
        //业务
        ServiceApp.init(this)
    }

    override fun onTerminate() {
        super.onTerminate()
        ServiceApp.get().release()
    }
}
