package com.norsavik.android.libarch.utils;

import android.content.Context;
import android.text.TextUtils;

import com.norsavik.android.libarch.ArchApp;
import com.norsavik.android.libnet.ApiResponse;
import com.norsavik.android.libnet.http.ApiException;
import com.norsavik.android.libnet.http.HttpRetryInterceptor;

import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import rxhttp.wrapper.param.RxHttp;

public class RxUtils {

    /**
     * Work on the io scheduler, results on the main thread.
     */
    public static <T> ObservableTransformer<T, T> ioToMainTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> FlowableTransformer<T, T> ioToMainFlowableTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the data of a successful answer (status 200) and fails with an {@link ApiException} otherwise. An expired
     * token is handed once to the registered retry interceptor, and the request runs again when that has renewed it.
     */
    public static <T> ObservableTransformer<ApiResponse<T>, T> unwrapApiResponse() {
        return upstream -> upstream.flatMap(RxUtils::<T>unwrap).retryWhen(errors -> {
            AtomicBoolean retried = new AtomicBoolean();
            return errors.flatMap(e -> {
                HttpRetryInterceptor retry = ArchApp.Companion.requireInstance().getRetryInterceptor();
                Observable<Object> renewed = retry != null && e instanceof ApiException
                        && ((ApiException) e).getStatus() == ApiException.STATUS_TOKEN_EXPIRED
                        && !retried.getAndSet(true) ? retry.retryTokenException(e) : null;
                return renewed == null ? Observable.error(e) : renewed;
            });
        });
    }

    /**
     * As {@link #unwrapApiResponse()}, with no retry.
     */
    public static <T> ObservableTransformer<ApiResponse<T>, T> unwrapApiResponseNoRetry() {
        return upstream -> upstream.flatMap(RxUtils::<T>unwrap);
    }

    private static <T> Observable<T> unwrap(ApiResponse<T> response) {
        if (response.getStatus() != 200) {
            return Observable.error(new ApiException(response.getStatus(), response.getMsg()));
        }
        return response.getData() == null ? Observable.empty() : Observable.just(response.getData());
    }

    /**
     * Adds to an RxHttp request the signature headers that BaseRetrofitHelper puts on every Retrofit request.
     */
    public static RxHttp addSignatureParams(RxHttp request, Context context) {
        String curTime = String.valueOf(System.currentTimeMillis());
        String nonce = String.valueOf(System.currentTimeMillis() * new SecureRandom().nextDouble());
        request.addHeader("app-key", "123456")
                .addHeader("checkSum", CheckSumBuilder.getCheckSum("1234567890", nonce, curTime))
                .addHeader("nonce", nonce)
                .addHeader("curTime", curTime)
                .addHeader("client-version", SystemParamsUtils.getClientVersion(context))
                .addHeader("client-imei", SystemParamsUtils.getImei(context));
        String token = ArchApp.Companion.requireInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            request.addHeader("token", token);
        }
        return request;
    }
}
