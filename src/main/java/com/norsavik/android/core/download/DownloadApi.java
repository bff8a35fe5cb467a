/*
 * Retrofit endpoints that take an absolute URL and a Range header. download streams the body
 * without buffering all of it, and checkRangeByHead sends a HEAD request to read the headers only.
 */
package com.norsavik.android.core.download;

import io.reactivex.Maybe;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApi {
    @Streaming
    @GET
    Maybe<Response<ResponseBody>> download(@Header("Range") String range, @Url String url);

    @HEAD
    Maybe<Response<Void>> checkRangeByHead(@Header("Range") String range, @Url String url);
}
