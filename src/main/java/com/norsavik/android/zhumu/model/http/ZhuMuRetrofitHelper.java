/*
 * Builds the single Retrofit service for ZhuMuApis on BaseRetrofitHelper, using an OkHttp client
 * with a disk cache. getInstance creates the one instance on its first call; the constructor runs
 * init, which calls the base init and then creates zmApis. initOkHttp builds the client and hands
 * it to setOkHttpClient. One interceptor changes the caching rules depending on whether the
 * network is reachable, so cached answers can still be served when offline.
 */
package com.norsavik.android.zhumu.model.http;

import android.content.Context;

import com.norsavik.android.core.CoreSdkApp;
import com.norsavik.android.libarch.model.BaseRetrofitHelper;
import com.norsavik.android.libarch.utils.FileUtils;
import com.norsavik.android.libarch.utils.SystemParamsUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 创建retrofitHelper
 */
public class ZhuMuRetrofitHelper extends BaseRetrofitHelper {

    /**
     * Null until the first getInstance call creates it.
     */
    private static ZhuMuRetrofitHelper ourInstance;
    private ZhuMuApis zmApis;
    /**
     * 单列模式
     */
    private ZhuMuRetrofitHelper() {
        init();
    }

    public static ZhuMuRetrofitHelper getInstance() {

        if (ourInstance == null) {
            ourInstance = new ZhuMuRetrofitHelper();
        }
        return ourInstance;
    }


    public ZhuMuApis getZhuMuApis() {
        return zmApis;
    }

    @Override
    public void init() {
        super.init();
        // The base URL ends in "/" so Retrofit resolves relative paths such as "v3/user/get"
        // beneath it. The setting zhumu.url points it at another meeting cloud (the stand-in on this machine).
        zmApis = getNormalApiService(System.getProperty("zhumu.url", "https://api.zhumu.me/"), ZhuMuApis.class);
    }

    @Override
    protected void initOkHttp() {
        Context context = CoreSdkApp.Companion.getInstance().getContext();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();


// 设置缓存
        File httpCacheDirectory = new File(FileUtils.getNetCachePath
                (context));
        // 50 * 1024 * 1024 = 52,428,800 bytes is the size limit of OkHttp's disk cache.
        int cacheSize = 50 * 1024 * 1024; // 50 MiB
        Cache cache = new Cache(httpCacheDirectory, cacheSize);

        // 网络请求缓存时间
        int maxAge = 0; // read from cache for 0 minute
        // 离线缓存时间
        int maxStale = 60 * 60 * 24 * 28; // tolerate 4-weeks stale
        // 设置拦截器
        final int finalMaxAge = maxAge;
        // When offline, FORCE_CACHE makes OkHttp answer only from the cache. The response header
        // is set to max-age=0 when online, so a stored copy counts as stale at once. When offline
        // it is set to max-stale=60*60*24*28 = 2,419,200 seconds, so a copy up to 28 days old is
        // accepted.
        final Interceptor cacheInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                if (!SystemParamsUtils.isNetworkAvailable(context)) {
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                }
                Response response = chain.proceed(request);
                // Connectivity is checked again after the request, so a change during the call
                // picks the other header branch.
                if (SystemParamsUtils.isNetworkAvailable(context)) {
                    response = response.newBuilder()
                            .header("Cache-Control", "public, max-age=" + finalMaxAge)
                            .removeHeader("Pragma")
                            .build();
                } else {
                    response = response.newBuilder()
                            .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                            .removeHeader("Pragma")
                            .build();
                }
                return response;
            }
        };

        // Registering the same interceptor twice is needed: as an application interceptor it runs
        // before the cache and can force a cache read, and as a network interceptor it rewrites
        // headers before responses are stored.
        builder.retryOnConnectionFailure(true)
                .cache(cache)
                .addNetworkInterceptor(cacheInterceptor)
                .addInterceptor(cacheInterceptor);

        setOkHttpClient(builder.build());
    }
}
