/*
 * Holds one application context for the whole process. init stores a new instance, and get returns
 * it or throws NullPointerException with the registration message if init has not run.
 */
package com.norsavik.android.service

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import java.util.Objects

class ServiceApp private constructor(application: Application) {

    var context: Context = application

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: ServiceApp? = null

        fun get(): ServiceApp {
            Objects.requireNonNull(instance, "please register Service module before use!!")
            return instance!!
        }

        fun init(application: Application) {
            // Calling init again replaces the earlier instance.
            instance = ServiceApp(application)
        }
    }

    fun release() {
    }
}
