/*
 * Base for per-project network helpers. init() builds one shared OkHttpClient, and subclasses then
 * call getApiService or getNormalApiService to bind a Retrofit interface to a base URL on that
 * client. Each request first passes an interceptor that adds signing and client headers, then
 * CacheInterceptor, then HTTP logging. The client also has a 50 MB disk cache, 60-second timeouts
 * and retry on connection failure. init() must run before either getter, since both dereference
 * okHttpClient with !!.
 */
package com.norsavik.android.libarch.model

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.norsavik.android.libarch.ArchApp
import com.norsavik.android.libarch.utils.CheckSumBuilder
import com.norsavik.android.libarch.utils.FileUtils
import com.norsavik.android.libarch.utils.SystemParamsUtils
import com.norsavik.android.libarch.utils.ZQLogger
import com.norsavik.android.libnet.converter.CustomGsonConverterFactory
import java.io.File
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * @desc 各个项目组接口服务的基类，用于各个项目组实现各自的不同接口地址
 */
abstract class BaseRetrofitHelper{
    /**
     * Stays null until initOkHttp runs; subclasses can override initOkHttp to build it another
     * way.
     */
    protected var okHttpClient: OkHttpClient? = null

    private val secureRandom = SecureRandom()

    /**
     * curTime and nonce are made fresh for each request, so each request gets a new checkSum. The
     * nonce is the current millis times a random double in [0,1), written as a Double string. Both
     * values are also sent as their own headers, next to the checksum built from them and the
     * secret.
     */
    private fun addHeaders(context: Context, request: Request): Request {
        val builder = request.newBuilder()
        val curTime = System.currentTimeMillis().toString()
        val nonce = (System.currentTimeMillis() * secureRandom.nextDouble()).toString()
        val appSecret = "1234567890"
        //拼装请求头部
        return builder.addHeader("app-key", "123456")
            .addHeader("checkSum", CheckSumBuilder.getCheckSum(appSecret, nonce, curTime))
            .addHeader("nonce", nonce)
            .addHeader("curTime", curTime)
            .addHeader("client-version", SystemParamsUtils.getClientVersion(context))
            .addHeader("client-imei", SystemParamsUtils.getImei(context))
            .apply {
                // The token header is added only when the app token is non-empty; a null or empty
                // token leaves it out.
                if (!TextUtils.isEmpty(ArchApp.requireInstance().token)) {
                    addHeader("token", ArchApp.requireInstance().token ?: "")
                }
            }
            .build()
    }


    /**
     * 获取API服务类
     * @param baseUrl 服务地址的BaseUrl
     * @param clz 服务类的类对象
     */
    protected fun <T> getApiService(baseUrl: String, clz: Class<T>): T {
        // Builds a new Retrofit on each call with the custom Gson converter and the RxJava2 call
        // adapter; throws NullPointerException if init() has not run.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient!!)
            .addConverterFactory(CustomGsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(clz)
    }

    /**
     * 获取 Google 官方 gson 转化的API服务
     * @param baseUrl 服务地址的BaseUrl
     * @param clz 服务类的类对象
     */
    protected fun <T> getNormalApiService(baseUrl: String, clz: Class<T>): T {
        // Same as getApiService, except that it uses the stock Gson converter.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient!!)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(clz)
    }

    open fun init() {
        initOkHttp()
    }

    /**
     * 初始化OkHttpClient
     */
    protected open fun initOkHttp() {
        val context = ArchApp.requireInstance().context
        val httpClientBuilder = OkHttpClient.Builder()
        val logInterceptor = HttpLoggingInterceptor()
        logInterceptor.setLevel(if (ZQLogger.enabled) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
        // 日志中不输出 token
        logInterceptor.redactHeader("token")
        val cacheFile = File(FileUtils.getNetCachePath(context))
        // 1024 * 1024 is an Int; times 50L it gives a Long of 52,428,800 bytes.
        val cache = Cache(cacheFile, 1024 * 1024 * 50.toLong()) //50Mb 缓存的大小
        val cacheInterceptor = CacheInterceptor(context)
        // Application interceptors run in the order they are added: headers, then
        // CacheInterceptor, then logging, so the log shows the signed request. CacheInterceptor is
        // also a network interceptor, so it runs a second time for requests that reach the
        // network, but not for responses served from cache.
        httpClientBuilder
            .addInterceptor(object : okhttp3.Interceptor{
                override fun intercept(chain: okhttp3.Interceptor.Chain): Response {
                    val request =addHeaders(context, chain.request())
                    Log.d("Request url", request.url.toString() + "")
                    return chain.proceed(request)
                }
            })
            .cache(cache)
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addNetworkInterceptor(cacheInterceptor)
            .addInterceptor(cacheInterceptor)
            .addInterceptor(logInterceptor)
        okHttpClient = httpClientBuilder.build()
    }
}
