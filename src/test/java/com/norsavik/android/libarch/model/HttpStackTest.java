/*
 * Robolectric tests for the network stack that RetrofitHelper builds. setUp initialises ArchApp
 * and registers a token supplier returning token-1 and a retry handler that counts its calls and
 * always succeeds. The first three tests start LoopbackServer with a function from request path to
 * JSON body and fetch the app config through RxUtils.unwrapApiResponse. They check the headers
 * sent, the unwrapping of data, the mapping of an error status to ApiException, and the single
 * renewal on an expired token. The last test exercises CacheInterceptor alone with no network.
 */
package com.norsavik.android.libarch.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.net.ConnectivityManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.norsavik.android.libarch.ArchApp;
import com.norsavik.android.libarch.utils.CheckSumBuilder;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libnet.bean.ConfigBean;
import com.norsavik.android.libnet.http.ApiException;
import com.norsavik.android.libnet.http.HttpUtils;
import com.norsavik.android.libnet.http.ZQSWApis;
import com.norsavik.android.testing.LoopbackServer;

import com.sun.net.httpserver.Headers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class HttpStackTest {

    /**
     * Counts the calls made to the retry handler registered in setUp.
     */
    private final AtomicInteger renewals = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        LoopbackServer.port();
        Application app = RuntimeEnvironment.getApplication();
        ArchApp.Companion.init(app, true);
        ArchApp.Companion.initBuildConfig(0);
        ArchApp.Companion.requireInstance().registerTokenInterceptor(() -> "token-1");
        ArchApp.Companion.requireInstance().registerRetryInterceptor(throwable -> {
            renewals.incrementAndGet();
            // Emitting 1 reports the renewal as done, so the failed request may be sent again.
            return Observable.just(1);
        });
    }

    private static ZQSWApis apis() {
        return RetrofitHelper.getInstance().getZqswApis();
    }

    private static Observable<ConfigBean> appConfig() {
        // unwrapApiResponse yields the envelope's data on status 200. Otherwise it raises an
        // error, as the tests below check.
        return apis().getAppConfig().compose(RxUtils.unwrapApiResponse());
    }

    @Test
    public void aSignedRequestBringsTheAnswersData() throws Exception {
        // The server echoes the request path into headline, so the result shows which endpoint was
        // hit.
        try (LoopbackServer server = new LoopbackServer(path ->
                "{\"status\":200,\"data\":{\"headline\":\"" + path + "\"}}")) {
            assertEquals("/api/app/getAppConfig", appConfig().blockingFirst().getHeadline());

            Headers headers = server.requests.get(0);
            assertEquals("token-1", headers.getFirst("token"));
            // checkSum must equal CheckSumBuilder over a fixed string plus the nonce and curTime
            // headers of the same request.
            assertEquals(CheckSumBuilder.getCheckSum("1234567890", headers.getFirst("nonce"), headers.getFirst("curTime")),
                    headers.getFirst("checkSum"));
        }
    }

    @Test
    public void aFailedStatusBecomesAnApiExceptionWithTheServersMessage() throws Exception {
        // A status of 500 must surface as an ApiException carrying the server's msg, without
        // calling the retry handler.
        try (LoopbackServer ignored = new LoopbackServer(path -> "{\"status\":500,\"msg\":\"企业不存在\"}")) {
            appConfig().blockingFirst();
            fail();
        } catch (ApiException e) {
            assertEquals("企业不存在", e.getMessage());
            assertEquals(0, renewals.get());
        }
    }

    @Test
    public void anExpiredTokenIsRenewedOnceAndTheRequestRunsAgain() throws Exception {
        // The first answer is a 401 and the second a success. Once the queue is empty, every
        // answer is a bare 401.
        Deque<String> answers = new ArrayDeque<>(Arrays.asList(
                "{\"status\":401,\"msg\":\"expired\"}", "{\"status\":200,\"data\":{\"headline\":\"again\"}}"));
        try (LoopbackServer ignored = new LoopbackServer(path -> answers.isEmpty() ? "{\"status\":401}" : answers.pop())) {
            // The 401 triggers one renewal and one repeat, and the repeat returns the success.
            assertEquals("again", appConfig().blockingFirst().getHeadline());
            assertEquals(1, renewals.get());

            // On the second call the server answers only 401: one renewal runs, bringing the count
            // to 2, the repeat fails again, and STATUS_TOKEN_EXPIRED reaches the caller.
            appConfig().blockingFirst();
            fail();
        } catch (ApiException e) {
            assertEquals(ApiException.STATUS_TOKEN_EXPIRED, e.getStatus());
            assertEquals(2, renewals.get());
        }
    }

    @Test
    public void offlineARequestIsAnsweredFromTheCacheOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, CacheInterceptor must treat the device as offline.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        OkHttpClient client = new OkHttpClient.Builder()
                .cache(new Cache(new File(app.getCacheDir(), "offline"), 1 << 20))
                .addInterceptor(new CacheInterceptor(app)).build();
        try (LoopbackServer server = new LoopbackServer(path -> "{}")) {
            Response response = client.newCall(new Request.Builder().url(HttpUtils.norsavik_url).build()).execute();
            // The cache is empty and the request must not reach the server, so OkHttp answers 504
            // itself and the server records nothing.
            assertEquals(504, response.code());
            assertTrue(server.requests.isEmpty());
        }
    }
}
