/*
 * Declares the app's backend calls as a Retrofit interface. Each method returns an RxJava
 * Observable that emits the ApiResponse envelope, and the request is sent only when that
 * Observable is subscribed. Paths are relative, so they resolve against the base URL, which
 * HttpUtils builds ending in "/". @FormUrlEncoded methods send their @Field values as a form body,
 * and Retrofit requires such a method to have at least one @Field. GET methods put their @Query
 * values in the URL.
 */
package com.norsavik.android.libnet.http;

import com.norsavik.android.libnet.ApiResponse;
import com.norsavik.android.libnet.bean.AudioBookInfoBean;
import com.norsavik.android.libnet.bean.AudioContentBean;
import com.norsavik.android.libnet.bean.ConfigBean;
import com.norsavik.android.libnet.bean.ContentTaskBean;
import com.norsavik.android.libnet.bean.EnterpriseBean;
import com.norsavik.android.libnet.bean.EnterpriseConfig;
import com.norsavik.android.libnet.bean.LoginResultBean;
import com.norsavik.android.libnet.bean.NimUserInfo;
import com.norsavik.android.libnet.bean.PageDataBean;
import com.norsavik.android.libnet.bean.PartyMeetingCheckinsBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's main API: sign-in, enterprises, the user, config, study tasks, check-ins, audio books, analytics.
 */
public interface ZQSWApis {

    /**
     * Sends account and password as form fields.
     */
    @FormUrlEncoded
    @POST("api/user/login")
    Observable<ApiResponse<LoginResultBean>> login(@Field("account") String account, @Field("password") String password);

    /**
     * Same form as login, plus randCode and platform.
     */
    @FormUrlEncoded
    @POST("api/user/randCodeLogin")
    Observable<ApiResponse<LoginResultBean>> randCodelogin(@Field("account") String account, @Field("password") String password,
                                                           @Field("randCode") String randCode, @Field("platform") String platform);

    @FormUrlEncoded
    @POST("api/user/oaLogin")
    Observable<ApiResponse<LoginResultBean>> oaLogin(@Field("code") String code, @Field("phone") String phone);

    @FormUrlEncoded
    @POST("api/user/thirdLogin")
    Observable<ApiResponse<LoginResultBean>> thirdLogin(@Field("token") String token, @Field("type") String type);

    @FormUrlEncoded
    @POST("api/user/guestLogin")
    Observable<ApiResponse<LoginResultBean>> guestLogin(@Field("type") String type);

    /**
     * loginToken travels as a query parameter, so it appears in the request URL.
     */
    @GET("api/user/getEnterpriseList")
    Observable<ApiResponse<ArrayList<EnterpriseBean>>> getEnterpriseList(@Query("loginToken") String loginToken);

    /**
     * Sends a POST with no body or parameters, and the envelope carries a new LoginResultBean.
     */
    @POST("api/user/refreshToken")
    Observable<ApiResponse<LoginResultBean>> refreshToken();

    @GET("api/user/getUserInfo")
    Observable<ApiResponse<NimUserInfo>> getNimUserInfo();

    @FormUrlEncoded
    @POST("api/user/updatePushToken")
    Observable<ApiResponse<Object>> updatePushToken(@Field("type") int type, @Field("pushToken") String pushToken);

    /**
     * The first argument is pageSize and the second is the page. For example, getStudyTaskList(20,
     * 1) requests ?pageSize=20&curPage=1.
     */
    @GET("api/user/task/getStudyTaskList")
    Observable<ApiResponse<ContentTaskBean>> getStudyTaskList(@Query("pageSize") int pageSize, @Query("curPage") int page);

    @GET("api/user/message/getUnreadCount")
    Observable<ApiResponse<Integer>> getUnreadMessageCount();

    @GET("api/app/getAppConfig")
    Observable<ApiResponse<ConfigBean>> getAppConfig();

    /**
     * This call and getNotCheckInPeople below take the same meetingId and return the two halves of
     * the attendance list.
     */
    @GET("api/party/meeting/getCheckInPeople")
    Observable<ApiResponse<List<PartyMeetingCheckinsBean>>> getCheckInPeople(@Query("meetingId") long meetingId);

    @GET("api/party/meeting/getNotCheckInPeople")
    Observable<ApiResponse<List<PartyMeetingCheckinsBean>>> getNotCheckInPeople(@Query("meetingId") long meetingId);

    @FormUrlEncoded
    @POST("api/user/task/updateStudyTaskTime")
    Observable<ApiResponse<Object>> updateStudyTaskTime(@Field("startTime") long startTime, @Field("endTime") long endTime,
                                                        @Field("taskId") long taskId);

    @FormUrlEncoded
    @POST("api/user/userAction")
    Observable<ApiResponse<Object>> userAction(@Field("pageName") String pageName, @Field("eventName") String eventName,
                                               @Field("pageId") String pageId, @Field("eventId") String eventId);

    @GET("api/content/audio/getAudioBookInfo")
    Observable<ApiResponse<AudioBookInfoBean>> getAudioBookInfo(@Query("contentId") long contentId);

    /**
     * The argument order here is albumId, curPage, pageSize, the reverse of getStudyTaskList. The
     * data comes as one PageDataBean page.
     */
    @GET("api/content/audio/getAudioBookPlayList")
    Observable<ApiResponse<PageDataBean<AudioContentBean>>> getAudioBookPlayList(@Query("albumId") long albumId,
                                                                                 @Query("curPage") int curPage,
                                                                                 @Query("pageSize") int pageSize);

    @GET("api/app/getEnterpriseConfigure")
    Observable<ApiResponse<EnterpriseConfig>> getEnterpriseConfigure();
}
