/*
 * Host-app singleton for the reader module: init stores the application context, creates the
 * reader SDK singleton and plugs the digest-and-note manager in as its data proxy.
 */
package com.norsavik.android.reader

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.norsavik.android.libreader.ReaderSdkApp
import com.norsavik.android.reader.db.BookDigestsAndNoteManager
import java.util.Objects

class ReaderApp private constructor(application: Application) {

    fun clear() {

    }

    fun getContext() : Context{
        return application
    }

    private val application: Context

    init {
        this.application = application
        sInstance = this
        ReaderSdkApp.init(application)
        // ReaderSdkApp.init must run first, because getInstance throws while the SDK instance is
        // null.
        ReaderSdkApp.getInstance().proxy = BookDigestsAndNoteManager.getInstance()
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var sInstance: ReaderApp? = null
        fun getInstance(): ReaderApp {
            Objects.requireNonNull(sInstance, "please register Reader module before use!!")
            return sInstance!!
        }

        fun init(application: Application) {
            sInstance = ReaderApp(application)
        }
    }
}
