/*
 * Prepares the process. Multidex goes first; then, outside the analyzer process, the core SDK, the
 * arch library in non-debug mode and the meeting module start.
 */
package com.norsavik.android.zhumu.singleton

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.norsavik.android.core.CoreSdkApp
import com.norsavik.android.libarch.ArchApp
import com.norsavik.android.zhumu.ZhumuApp

/**
 * @description zhumu的应用类
 */
class ZhumuApplication : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Installed in attachBaseContext so secondary dex classes load before onCreate.
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()
        // Returns before any setup, so none of the modules below start in that process.
        if (ArchApp.isInAnalyzerProcess(this)) {
            return
        }
        CoreSdkApp.init(this)
        ArchApp.init(this, false)
        ArchApp.setDebugMode(false)
        ArchApp.initBuildConfig(0)
        ZhumuApp.init(this)
    }

    override fun onTerminate() {
        super.onTerminate()
        ZhumuApp.requireInstance().release()
    }

}
