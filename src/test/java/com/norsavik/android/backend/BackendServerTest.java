/*
 * Exercises the app's network layer against a BackendServer that is started fresh for each test
 * and stopped after it. setUp also initialises ArchApp and registers a token interceptor that
 * reads UserManager's current login token, so changing that token changes the identity every later
 * request carries. Tests sign in through UserManager and call ZQSWApis endpoints from
 * RetrofitHelper. They check the decoded results, refusals surfaced as ApiException statuses or
 * raw response bodies, and the records the server's store keeps. Blocking calls go through call,
 * which unwraps ApiResponse; observables that answer on the main thread go through onMain, which
 * idles the looper until something arrives.
 */
package com.norsavik.android.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norsavik.android.libarch.ArchApp;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libarch.model.RetrofitHelper;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libnet.ApiResponse;
import com.norsavik.android.libnet.bean.AudioContentBean;
import com.norsavik.android.libnet.bean.ContentTaskBean;
import com.norsavik.android.libnet.bean.EnterpriseBean;
import com.norsavik.android.libnet.bean.NimUserInfo;
import com.norsavik.android.libnet.bean.PageDataBean;
import com.norsavik.android.libnet.http.ApiException;
import com.norsavik.android.libnet.http.HttpUtils;
import com.norsavik.android.libnet.http.ZQSWApis;
import com.norsavik.android.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class BackendServerTest {

    /**
     * Assigned in setUp and stopped in tearDown, so each test works against its own server and
     * store.
     */
    private BackendServer server;
    /**
     * The UserManager singleton; tests set its login token to choose the identity the interceptor
     * sends.
     */
    private UserManager manager;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        ArchApp.Companion.init(RuntimeEnvironment.getApplication(), true);
        ArchApp.Companion.initBuildConfig(0);
        manager = UserManager.Companion.getInstance2();
        // the stored user is read on the main thread first, as the app's start does, before requests read its token
        manager.getUserInfo();
        // as the auth module registers it: every request carries the user's login token
        ArchApp.Companion.requireInstance().registerTokenInterceptor(() -> manager.getLoginToken());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Looked up from RetrofitHelper on every use instead of being kept in a field.
     */
    private static ZQSWApis apis() {
        return RetrofitHelper.getInstance().getZqswApis();
    }

    /**
     * Applies RxUtils.unwrapApiResponse and blocks for the first item, so a refused response is
     * thrown from here. assertStatus relies on this to read the ApiException status.
     */
    private static <T> T call(Observable<ApiResponse<T>> call) {
        return call.compose(RxUtils.<T>unwrapApiResponse()).blockingFirst();
    }

    /**
     * The first result of an observable that answers on the main thread.
     */
    @SuppressWarnings("unchecked")
    private static <T> T onMain(Observable<T> observable) throws InterruptedException {
        // The value and the error both land in this one reference, so the wait below ends on
        // whichever comes first.
        AtomicReference<Object> result = new AtomicReference<>();
        observable.subscribe(result::set, result::set);
        AppDriver.idleUntil(() -> result.get() != null);
        // An error is rethrown as AssertionError with the observable's throwable as its cause,
        // which fails the test at this point.
        if (result.get() instanceof Throwable) {
            throw new AssertionError(result.get());
        }
        return (T) result.get();
    }

    /**
     * Signs in through UserManager.login2 with the given account and returns the enterprises that
     * account belongs to; the tests below expect one or two.
     */
    private ArrayList<EnterpriseBean> login(String account) throws InterruptedException {
        // the app sends the password RSA-encrypted; the sign-in stand-in accepts it as it is
        return onMain(manager.login2(account, "bm90LWRlY3J5cHRlZA=="));
    }

    /**
     * Passes only if the call throws ApiException with the given status. A call that succeeds
     * reaches fail(), and the AssertionError it throws is not caught by the ApiException handler.
     */
    private static <T> void assertStatus(int status, Observable<ApiResponse<T>> answer) {
        try {
            call(answer);
            fail();
        } catch (ApiException e) {
            assertEquals(status, e.getStatus());
        }
    }

    @Test
    public void aGuestLoginReachesTheEnterpriseWhoseTokenBringsTheGuestsRecord() throws Exception {
        // guestLogin answers on the main thread, so it goes through onMain rather than call.
        EnterpriseBean enterprise = onMain(manager.guestLogin());

        assertEquals("诺萨维克机关党委", enterprise.getName());
        // The guest's stored login token becomes the enterprise token, so the next request is made
        // as that enterprise.
        assertEquals(enterprise.getEnterpriseToken(), manager.getLoginToken());
        assertEquals(UserManager.Companion.getLoginStateGuest(), manager.getLoginState());
        // No explicit sign-in is needed here, because the interceptor adds the token stored above.
        NimUserInfo info = call(apis().getNimUserInfo());
        assertEquals("游客", info.getUserName());
        assertEquals(1L, info.getEid());
    }

    @Test
    public void aSignedInUsersInfoIsFetchedAndTheirPushTokenStored() throws Exception {
        // the push client's registration at the app's start reaches its receiver first
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The push id is written only after the main looper has been drained, so this is the value
        // held in settings when sign-in begins.
        GlobalSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).setSetting("device_push_id", "push-7");
        assertEquals(1, login("13800000001").size());
        assertEquals(UserManager.Companion.getLoginStateLogin(), manager.getLoginState());

        onMain(manager.fetchNimUserInfo());
        assertTrue(manager.isLoggedIn());
        assertEquals("张三", manager.getUserInfo().getUserName());
        assertEquals("诺萨维克机关党委", manager.getUserInfo().getEnterpriseName());
        // Finds the record with userId 2 in the server's store. The push token reaches it
        // asynchronously, so the check idles until the field appears.
        JsonObject user = server.store().find("users", "userId", 2);
        AppDriver.idleUntil(() -> user.has("pushToken"));
        assertEquals("push-7", user.get("pushToken").getAsString());
    }

    @Test
    public void eachEnterpriseTokenIsBoundToItsUserAndEnterprise() throws Exception {
        // This account belongs to two enterprises, which also sets the manager's multi-enterprise
        // flag.
        ArrayList<EnterpriseBean> enterprises = login("13800000002");

        assertEquals(2, enterprises.size());
        assertTrue(manager.isHasMulti());
        for (EnterpriseBean enterprise : enterprises) {
            // Switching the manager's token switches what the interceptor sends, so each request
            // is answered for that enterprise.
            manager.setLoginToken(enterprise.getEnterpriseToken());
            NimUserInfo info = call(apis().getNimUserInfo());
            assertEquals("李四", info.getUserName());
            assertEquals((long) enterprise.getId(), info.getEid());
        }
    }

    @Test
    public void anUnknownMissingOrLoginOnlyTokenIsAnswered401() throws Exception {
        // Refused in turn: an unrecognised token, an empty token, and the raw token guestLogin
        // returns before any enterprise is chosen.
        manager.setLoginToken("unknown");
        assertStatus(ApiException.STATUS_TOKEN_EXPIRED, apis().getNimUserInfo());
        manager.setLoginToken("");
        assertStatus(ApiException.STATUS_TOKEN_EXPIRED, apis().getUnreadMessageCount());
        // getEnterpriseList takes a token as its argument, and it is refused for an unknown one.
        assertStatus(ApiException.STATUS_TOKEN_EXPIRED, apis().getEnterpriseList("unknown"));

        // The token from the guestLogin response is not accepted as a request token and is
        // answered 401 like the others.
        String loginToken = call(apis().guestLogin("0")).getToken();
        manager.setLoginToken(loginToken);
        assertStatus(ApiException.STATUS_TOKEN_EXPIRED, apis().getNimUserInfo());
    }

    @Test
    public void aRefreshedTokenIsNewAndTheOldOneStaysValidForTheRequestsStillCarryingIt() throws Exception {
        onMain(manager.guestLogin());
        String old = manager.getLoginToken();

        // refreshToken stores the new token asynchronously, so the test idles until the stored
        // token differs from the old one.
        manager.refreshToken();
        AppDriver.idleUntil(() -> !old.equals(manager.getLoginToken()));
        assertNotEquals(old, manager.getLoginToken());
        assertEquals("游客", call(apis().getNimUserInfo()).getUserName());
        // Putting the old token back shows that both tokens are still accepted after a refresh.
        manager.setLoginToken(old);
        assertEquals("游客", call(apis().getNimUserInfo()).getUserName());
    }

    @Test
    public void aRequestWithAWrongCheckSumIsRefused() throws Exception {
        // Built by hand and sent with its own OkHttpClient, apart from RetrofitHelper's client, so
        // the signing headers carry these fixed values with a checksum the server refuses.
        Request request = new Request.Builder().url(HttpUtils.norsavik_url + "api/app/getAppConfig")
                .header("nonce", "1").header("curTime", "2").header("checkSum", "0000").build();
        String body = new OkHttpClient().newCall(request).execute().body().string();

        // The refusal is read from the status field of the response body, parsed as ApiResponse.
        assertEquals(403, new Gson().fromJson(body, ApiResponse.class).getStatus());
    }

    @Test
    public void theUnreadCountIsTheUsersUnreadMessages() throws Exception {
        login("13800000001");

        assertEquals(2, (int) call(apis().getUnreadMessageCount()));
    }

    @Test
    public void theAppConfigNeedsNoSignIn() {
        // Even with an empty token the app config is answered.
        manager.setLoginToken("");

        assertEquals(HttpUtils.norsavik_url + "static/faq.html", call(apis().getAppConfig()).getFaq());
    }

    @Test
    public void theEnterpriseConfigIsTheTokensEnterprises() throws Exception {
        onMain(manager.guestLogin());

        assertEquals(HttpUtils.norsavik_url + "static/start-1.png", call(apis().getEnterpriseConfigure()).startPage);
    }

    @Test
    public void studyTasksArePagedFromCurPageOne() throws Exception {
        login("13800000001");

        // Arguments are page size 2 and page 2. Counting pages from one, page 2 holds the third
        // and fourth of five rows, so its first id is 103. pageNum is the page count, 3 for five
        // rows two at a time. Page 3 starts at 105, and page 4 is empty.
        ContentTaskBean page = call(apis().getStudyTaskList(2, 2));
        assertEquals(5, page.total);
        assertEquals(3, page.pageNum);
        assertEquals(2, page.rows.size());
        assertEquals(103, page.rows.get(0).userStudyTaskId);
        ContentTaskBean last = call(apis().getStudyTaskList(2, 3));
        assertEquals(105, last.rows.get(0).userStudyTaskId);
        assertTrue(call(apis().getStudyTaskList(2, 4)).rows.isEmpty());
    }

    @Test
    public void anAudioBooksWholePlayListComesInOnePage() throws Exception {
        onMain(manager.guestLogin());
        assertEquals("有声党课", call(apis().getAudioBookInfo(301)).getName());

        // Integer.MAX_VALUE as the page size brings the whole play list in one page.
        PageDataBean<AudioContentBean> all = call(apis().getAudioBookPlayList(301, 1, Integer.MAX_VALUE));
        assertEquals(3, all.getRows().size());
        assertEquals("第三讲 党的纪律", all.getRows().get(2).getName());
        assertEquals(HttpUtils.norsavik_url + "static/audio-301-1.mp3", all.getRows().get(0).getAudioFileList().get(0).getUrl());
        // An unknown book id is answered 404 through the same ApiException path.
        assertStatus(404, apis().getAudioBookInfo(999));
    }

    @Test
    public void aMeetingsPeopleAreSplitByCheckIn() throws Exception {
        onMain(manager.guestLogin());

        assertEquals(2, call(apis().getCheckInPeople(401)).size());
        assertEquals("李四", call(apis().getNotCheckInPeople(401)).get(0).username);
        assertTrue(call(apis().getCheckInPeople(402)).isEmpty());
    }

    @Test
    public void theUsersActionsAndStudyTimesAreStored() throws Exception {
        login("13800000001");

        // These endpoints return raw observables, so blockingFirst is called directly without
        // unwrapping. The store is read only after each call has completed.
        apis().userAction("home", "click", "p1", "e1").blockingFirst();
        apis().updateStudyTaskTime(1000, 61000, 101).blockingFirst();
        JsonObject action = server.store().table("userActions").get(0);
        assertEquals("click", action.get("eventName").getAsString());
        // The stored userId comes from the token of the account signed in above, since the
        // request's arguments carry no user.
        assertEquals(2, action.get("userId").getAsLong());
        JsonObject time = server.store().table("studyTaskTimes").get(0);
        // Numeric arguments are stored as strings.
        assertEquals("101", time.get("taskId").getAsString());
        assertEquals("61000", time.get("endTime").getAsString());
    }
}
