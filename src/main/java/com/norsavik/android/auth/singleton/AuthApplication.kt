/*
 * Installs MultiDex as soon as the base context is attached. It then sets up the core,
 * architecture and auth libraries in that order, and when the application terminates it logs the
 * user out through AuthApp.
 */
package com.norsavik.android.auth.singleton

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

import com.norsavik.android.auth.AuthApp
import com.norsavik.android.core.CoreSdkApp
import com.norsavik.android.libarch.ArchApp

class AuthApplication: Application() {
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()

        // In the analyzer process, onCreate returns here and skips all library setup.
        if (ArchApp.isInAnalyzerProcess(this)) {
            return
        }

        CoreSdkApp.init(this)
        ArchApp.init(this, false)
        ArchApp.initBuildConfig(0)
        ArchApp.setDebugMode(false)

        AuthApp.init(this)
        AuthApp.setIgnoreAuth(false)
    }

    override fun onTerminate() {
        super.onTerminate()
        AuthApp.requireInstance().logout()
    }
}
