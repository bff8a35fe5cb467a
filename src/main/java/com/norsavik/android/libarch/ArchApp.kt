/*
 * Process-wide singleton that sets up this library. init builds the one instance, and its
 * constructor turns on logging and starts ARouter. In the main process only, it also installs
 * LeakCanary, activity tracking and the Calligraphy font interceptor; it then initialises
 * DatabaseCreator in every process. Other code reaches the instance through requireInstance, so
 * init must run first. Registered interceptors and the activity lifecycle callbacks feed its
 * mutable state: the token getter prefers a registered token interceptor, and hasActivity answers
 * from per-class counts of live activities.
 */
package com.norsavik.android.libarch

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Process
import com.alibaba.android.arouter.launcher.ARouter
import com.norsavik.android.libarch.db.AppDatabase
import com.norsavik.android.libarch.db.DatabaseCreator
import com.norsavik.android.libarch.utils.ArchLogger
import com.norsavik.android.libarch.utils.CrashHandler
import com.norsavik.android.libarch.utils.MultiProcessSpUtils
import com.norsavik.android.libarch.utils.ZQLogger
import com.norsavik.android.libnet.http.HttpRetryInterceptor
import com.norsavik.android.libnet.http.HttpTokenInterceptor
import com.norsavik.android.libnet.http.HttpUtils
import com.squareup.leakcanary.LeakCanary
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import java.util.HashSet
import java.util.Objects

/**
 * Private constructor: instances come only from init, and each init call replaces any earlier
 * instance.
 */
class ArchApp private constructor(application: Application, openDebugMode: Boolean) {

    val context: Context = application
    /**
     * Classes with at least one created, not yet destroyed activity, kept in step with
     * activityCounts by the lifecycle callbacks.
     */
    private val activities = HashSet<Class<*>>()
    /**
     * Live instance count per activity class, so a class leaves activities only when its last
     * instance is destroyed.
     */
    private val activityCounts = HashMap<Class<*>, Int>()
    private var tokenInterceptor: HttpTokenInterceptor? = null
    var retryInterceptor: HttpRetryInterceptor? = null
        private set

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: ArchApp? = null

        /**
         * Objects.requireNonNull throws NullPointerException with this message if init has not
         * been called yet.
         */
        fun requireInstance(): ArchApp {
            Objects.requireNonNull(instance, "please register Arch module before use!!")
            return instance!!
        }

        fun isInAnalyzerProcess(context: Context): Boolean {
            return LeakCanary.isInAnalyzerProcess(context)
        }

        /**
         * Turning debug off also installs CrashHandler; turning it on only enables ZQLogger
         * output.
         */
        fun setDebugMode(openDebug: Boolean) {
            ZQLogger.enabled = openDebug
            if (!openDebug) {
                CrashHandler.getInstance().init()
            }
        }

        fun init(application: Application, openDebugMode: Boolean) {
            instance = ArchApp(application, openDebugMode)
        }

        fun initBuildConfig(env: Int) {
            HttpUtils.initBuildConfig(env)
        }
    }

    fun hasActivity(activity: Class<*>) = activities.contains(activity)

    /**
     * Returns the existing database once DatabaseCreator reports it created; until then, each read
     * asks DatabaseCreator to build one from the application context.
     */
    val database: AppDatabase
        get() = if (DatabaseCreator.databaseCreated.value == true) {
            DatabaseCreator.database
        } else {
            DatabaseCreator.buildDatabase(context)
        }

    /**
     * A registered token interceptor takes precedence; without one, the token is read through
     * MultiProcessSpUtils.
     */
    val token: String?
        get() = if (tokenInterceptor == null) {
            MultiProcessSpUtils.getToken(context)
        } else {
            tokenInterceptor?.getRequestToken()
        }

    fun registerRetryInterceptor(retryInterceptor: HttpRetryInterceptor) {
        this.retryInterceptor = retryInterceptor
    }

    fun registerTokenInterceptor(tokenInterceptor: HttpTokenInterceptor) {
        this.tokenInterceptor = tokenInterceptor
    }

    fun isMainProcess(context: Context): Boolean {

        return context.packageName == getProcessName(context)

    }

    /**
     * Scans the running processes for this pid; if none matches, the name stays empty and cannot
     * equal the package name.
     */
    private fun getProcessName(context: Context): String {
        val pid = Process.myPid()
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var processName = ""
        for (process in manager.runningAppProcesses) {
            if (process.pid == pid) {
                processName = process.processName
            }
        }
        return processName
    }

    fun registerLifecycleCallbacks(app: Application) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
                val cls = activity!!::class.java
                // Example: creating two instances of one class gives count 2, and destroying one
                // leaves 1, so the class stays in activities.
                activityCounts[cls] = (activityCounts[cls] ?: 0) + 1
                activities.add(cls)
            }

            override fun onActivityDestroyed(activity: Activity?) {
                val cls = activity!!::class.java
                // A destroy with no recorded count defaults to 1, so the result is 0 and the class
                // is removed.
                val count = (activityCounts[cls] ?: 1) - 1
                if (count <= 0) {
                    activityCounts.remove(cls)
                    activities.remove(cls)
                } else {
                    activityCounts[cls] = count
                }
            }

            override fun onActivityPaused(activity: Activity?) {
            }

            override fun onActivityResumed(activity: Activity?) {
            }

            override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity?) {
            }

            override fun onActivityStopped(activity: Activity?) {
            }

        })
    }

    init {
        ArchLogger.enabled = openDebugMode
        // The log and debug switches are set before ARouter.init so that they take effect for
        // initialisation.
        if (openDebugMode) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        ARouter.init(application)
        // Leak detection, activity tracking and font injection are set up only in the main
        // process; the app's other processes skip them.
        if (isMainProcess(context)) {
            LeakCanary.install(application)
            registerLifecycleCallbacks(application)
            ViewPump.init(
                ViewPump.builder()
                    .addInterceptor(
                        CalligraphyInterceptor(
                            CalligraphyConfig.Builder()
                                .setFontAttrId(R.attr.fontPath)
                                .build()
                        )
                    )
                    .build()
            )
        }

        // Runs in every process, unlike the main-process block above.
        DatabaseCreator.init(application)
    }
}
