/*
 * Keeps one module-wide instance, built by init, whose constructor registers two network hooks
 * with ArchApp: a token provider that returns the current login token, and a retry handler for
 * token failures. ArchApp must be set up before init, because the constructor calls its
 * requireInstance. init must also run before requireInstance. On a token failure the handler signs
 * in as a guest when the user is not logged in; otherwise it opens the login page and fails the
 * request.
 */
package com.norsavik.android.auth

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter
import com.norsavik.android.auth.utils.AuthUtils
import com.norsavik.android.libarch.ArchApp
import com.norsavik.android.libarch.UserManager
import com.norsavik.android.libnet.http.HttpRetryInterceptor
import com.norsavik.android.libnet.http.HttpTokenInterceptor

import io.reactivex.Observable

import java.util.Objects

class AuthApp private constructor(application: Application) {
    var context: Context = application

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: AuthApp? = null
        fun requireInstance(): AuthApp {
            // Before init has run this throws a NullPointerException carrying the registration
            // message, so callers fail at once rather than at the !! below.
            Objects.requireNonNull(instance, "please register Auth module before use!!")
            return instance!!
        }

        fun init(application: Application) {
            // Each call builds a new instance and runs the interceptor registration again.
            instance = AuthApp(application)
        }

        fun setIgnoreAuth(ignore : Boolean){
            AuthUtils.ignoreAuth = ignore
        }
    }


    init {
        ArchApp.requireInstance().registerRetryInterceptor(object : HttpRetryInterceptor {
            override fun retryTokenException(throwable: Throwable): Observable<Any>? {
                // Outside the logged-in state retry with a guest login, otherwise send the user to the login page
                if (UserManager.instance2.loginState != UserManager.getLoginStateLogin()) {
                    // The guest login result is mapped to Unit so that the stream fits the
                    // Observable<Any> return type.
                    return UserManager.instance2.guestLogin().map { Unit }
                }
                ARouter.getInstance().build("/user/login").withString("throwable", throwable.message).navigation()
                // The original error is passed on after navigating, so the request that failed
                // still ends in an error.
                return Observable.error(throwable)
            }

        })

        ArchApp.requireInstance().registerTokenInterceptor(object : HttpTokenInterceptor{
            override fun getRequestToken(): String {
                return UserManager.instance2.loginToken
            }
        })
    }


    fun logout() {
        UserManager.instance2.release();
    }

}
