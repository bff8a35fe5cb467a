/*
 * Process-wide reader SDK singleton: init builds the instance, which sets up the iFlytek speech
 * utility and keeps the context, and getInstance returns it afterwards. Digest and bookmark calls
 * go to the proxy delegate, which callers assign after init; until then reads return empty lists
 * and writes return false.
 */
package com.norsavik.android.libreader

import android.annotation.SuppressLint
import android.content.Context
import com.norsavik.android.libreader.readerview.bean.BookDigests
import com.norsavik.android.libreader.readerview.bean.BookMark
import com.norsavik.android.libreader.utils.Encryption
import com.iflytek.cloud.SpeechUtility
import java.util.Objects

class ReaderSdkApp private constructor(context: Context) : ReaderDataProxy {

    /**
     * Delegate for every ReaderDataProxy call; while it is null each call is a no-op with a
     * default result.
     */
    var proxy : ReaderDataProxy? = null

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var sInstance: ReaderSdkApp? = null
        private val key: String = "3536323462636338"
        fun getKey(): String {
            return key
        }

        /**
         * Throws a NullPointerException with the given message if init has not run yet.
         */
        fun getInstance(): ReaderSdkApp {
            Objects.requireNonNull(sInstance, "please init Reader Sdk before use!!")
            return sInstance!!
        }

        /**
         * Each call replaces the existing instance and runs speech setup again, dropping any proxy
         * set on the old instance.
         */
        fun init(context: Context) {
            sInstance = ReaderSdkApp(context)
        }
    }

    private var context: Context? = null

    init {
        initSpeech(context)
        this.context = context
    }

    private fun initSpeech(context: Context) {
        SpeechUtility.createUtility(context, "appid=" + Encryption.decrypt(key))
    }

    override fun addDigest(bookDigests: BookDigests): Boolean {
        return proxy?.addDigest(bookDigests)?:false
    }

    override fun deleteDigest(bookDigests: BookDigests): Boolean {
        return proxy?.deleteDigest(bookDigests)?:false
    }

    override fun getDigests(bookId: Long, chapterId: Int): List<BookDigests> {
        return proxy?.getDigests(bookId, chapterId)?: ArrayList()
    }

    override fun getBookMarks(bookId: Long, chapterId: Long): List<BookMark> {
        return proxy?.getBookMarks(bookId,chapterId)?: ArrayList()
    }

    override fun updateDigest(bookDigests: BookDigests): Boolean {
        return proxy?.updateDigest(bookDigests)?:false
    }

    fun getContext(): Context {
        // The init block always assigns context, so this only throws if that assignment is
        // skipped.
        return context!!
    }
}
