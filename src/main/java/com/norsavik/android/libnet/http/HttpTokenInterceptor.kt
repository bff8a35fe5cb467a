/*
 * Contract for supplying a non-null request token string to the HTTP layer.
 */
package com.norsavik.android.libnet.http

interface HttpTokenInterceptor {
    fun getRequestToken() : String
}
