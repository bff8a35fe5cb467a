/*
 * Holds one process-wide instance that keeps the Application as a Context; init must run before
 * getInstance, which otherwise throws NullPointerException.
 */
package com.norsavik.android.core

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import java.util.Objects

class CoreSdkApp private constructor(application: Application) {
  companion object {
    @SuppressLint("StaticFieldLeak") private var instance: CoreSdkApp? = null
    fun getInstance(): CoreSdkApp {
      Objects.requireNonNull(instance, "please init Core Sdk before use!!")
      return instance!!
    }

    /**
     * Each call replaces any earlier instance.
     */
    fun init(application: Application) {
      instance = CoreSdkApp(application)
    }
  }

  val context: Context = application
}
