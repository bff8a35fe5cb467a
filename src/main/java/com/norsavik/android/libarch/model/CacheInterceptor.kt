/*
 * Interceptor that changes caching with connectivity, checked through
 * SystemParamsUtils.isNetworkAvailable before and after the request proceeds. When offline, the
 * request is forced onto the cache, so OkHttp answers with the stored entry however old it is, or
 * with a 504 when nothing is stored.
 */
package com.norsavik.android.libarch.model

import android.content.Context
import com.norsavik.android.libarch.utils.SystemParamsUtils
import java.io.IOException
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

class CacheInterceptor(private val context: Context): Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var cacheRequest = chain.request()
        if (!SystemParamsUtils.isNetworkAvailable(context)) {
            //无网络,强制使用缓存，即使缓存过期
            cacheRequest = cacheRequest.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build()
        }
        val originResponse = chain.proceed(cacheRequest)
        if (SystemParamsUtils.isNetworkAvailable(context)) {
            val maxAge = 60 * 60 // 有网络时, 设置缓存超时时间1小时
            originResponse.header("Cache-Control", maxAge.toString())
            originResponse.newBuilder()
                .header("Cache-Control", "public, max-age=$maxAge")
                .removeHeader("Pragma")
                .build()


        } else {
            // 无网络时，设置超时为4周
            val maxStale = 60 * 60 * 24 * 28
            return originResponse.newBuilder()
                .header("Cache-Control", "public, only-if-cached, max-stale=$maxStale")
                .removeHeader("Pragma")
                .build()
        }
        return originResponse

    }

}
