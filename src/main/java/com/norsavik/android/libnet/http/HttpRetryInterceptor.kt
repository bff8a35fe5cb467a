/*
 * Contract that maps a throwable to a nullable Observable for token-failure retries.
 */
package com.norsavik.android.libnet.http

import io.reactivex.Observable

interface HttpRetryInterceptor {
    fun retryTokenException(throwable: Throwable): Observable<Any>?
}
