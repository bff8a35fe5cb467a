/*
 * Declares the HTTP endpoints as a Retrofit interface that AuthRetrofitHelper turns into a working
 * proxy. Each path lacks a leading slash, so Retrofit resolves it beneath the base URL's path.
 * Most calls return an RxJava Observable of ApiResponse wrapping a payload bean, and nothing is
 * sent until that Observable is subscribed.
 */
package com.norsavik.android.auth.model.http;

import com.norsavik.android.auth.model.bean.InteractRecordBean;
import com.norsavik.android.auth.model.bean.MedalListBean;
import com.norsavik.android.auth.model.bean.MessageDataBean;
import com.norsavik.android.auth.model.bean.MyHonorBean;
import com.norsavik.android.auth.model.bean.PartyLogBeanList;
import com.norsavik.android.auth.model.bean.StudyRecordBean;
import com.norsavik.android.auth.model.bean.UserCreditBean;
import com.norsavik.android.auth.model.bean.UserMessageBean;
import com.norsavik.android.libnet.ApiResponse;
import com.norsavik.android.libnet.bean.EnterpriseBean;
import com.norsavik.android.libnet.bean.LoginResultBean;
import com.norsavik.android.libnet.bean.NimUserInfo;
import com.norsavik.android.libnet.bean.UpdateInfo;
import com.norsavik.android.libnet.bean.UserReaderDetailBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface AuthApis {
    /**
     * Returns the raw ResponseBody rather than an ApiResponse, so the caller reads and closes the
     * body itself.
     */
    @GET("api/getRand")
    Observable<ResponseBody> getRand();

    /**
     * A null username or platform is left out of the query string rather than sent empty.
     */
    @GET("api/getVerify")
    Observable<ApiResponse<Object>> getVerify(@Query("username") String username, @Query("platform") String platform);

    /**
     * Shares api/login with login below but also posts randCode and platform; both decode the same
     * LoginResultBean wrapper.
     */
    @FormUrlEncoded
    @POST("api/login")
    Observable<ApiResponse<LoginResultBean>> randCodelogin(@Field("username") String username, @Field("password") String password, @Field("randCode") String randCode, @Field("platform") String platform);

    /**
     * The two-field form of api/login, sending only username and password.
     */
    @FormUrlEncoded
    @POST("api/login")
    Observable<ApiResponse<LoginResultBean>> login(@Field("username") String username, @Field("password") String password);

    /**
     * Sends the token as a form field, not as the token header used by refreshToken and
     * getEnterpriseList.
     */
    @FormUrlEncoded
    @POST("api/thirdLogin")
    Observable<ApiResponse<LoginResultBean>> thirdLogin(@Field("token") String token, @Field("platform") String platform);


    /**
     * A form-encoded method needs at least one field, and platform supplies it here.
     */
    @FormUrlEncoded
    @POST("api/guestLogin")
    Observable<ApiResponse<LoginResultBean>> guestLogin(@Field("platform") String platform);

    /**
     * Field names differ from the login calls: the password goes in pwd and the code in verify.
     */
    @FormUrlEncoded
    @POST("api/forgetPassWord")
    Observable<ApiResponse<LoginResultBean>> forgetPassWord(@Field("username") String username, @Field("pwd") String pwd, @Field("verify") String verify, @Field("platform") String platform);


    @GET("api/client/clientUpdateInfo")
    Observable<ApiResponse<List<UpdateInfo>>> getClientUpdateInfo();

    /**
     * Pages by currentPage and count, unlike the getMessageListWithStatus calls, which take an
     * operation and an optional time instead.
     */
    @GET("api/messageInterface/getMessageList")
    Observable<ApiResponse<MessageDataBean>> getHomeMessages(@Query("currentPage") int currentPage,
                                                             @Query("count") int count);

    @GET("api/messageInterface/getMessage")
    Observable<ApiResponse<UserMessageBean>> getMessage(@Query("id") long id);

    /**
     * The overload without time, so no time parameter appears in the query.
     */
    @GET("api/messageInterface/getMessageListWithStatus")
    Observable<ApiResponse<MessageDataBean>> getMessageList(@Query("operation") String operation,
                                                            @Query("count") int count);

    /**
     * The same endpoint with a time value; because time is a primitive long it is always sent, 0
     * included.
     */
    @GET("api/messageInterface/getMessageListWithStatus")
    Observable<ApiResponse<MessageDataBean>> getMessageList(@Query("operation") String operation,
                                                            @Query("count") int count,
                                                            @Query("time") long time);

    /**
     * Returns a Retrofit Call instead of an Observable, so the caller must run execute() or
     * enqueue() itself, and a Call runs only once unless cloned.
     */
    @GET("api/messageInterface/getMessageListWithStatus")
    Call<ApiResponse<MessageDataBean>> getMessageListAsync(@Query("operation") String operation,
                                                           @Query("count") int count,
                                                           @Query("time") long time);

    /**
     * Both refreshToken overloads post to the same path with no body parameters.
     */
    @POST("api/reflushToken")
    Observable<ApiResponse<LoginResultBean>> refreshToken();

    /**
     * Passes the value as a token header, and Retrofit omits that header when the value is null,
     * which makes this call match the overload above.
     */
    @POST("api/reflushToken")
    Observable<ApiResponse<LoginResultBean>> refreshToken(@Header("token") String token);

    /**
     * messageIds is a single string field, so several ids must already be packed into one string
     * by the caller.
     */
    @FormUrlEncoded
    @POST("api/messageInterface/read")
    Observable<ApiResponse<String>> readMessage(@Field("messageIds") String messageIds);

    /**
     * 上传用户头像
     */
    @Multipart
    @POST("api/user/updateUser")
    Observable<ApiResponse<String>> updateUserAvatar(@Part MultipartBody.Part file);

    /**
     * Shares api/user/updateUser with updateUserAvatar, but sends a URL-encoded form carrying only
     * sex instead of a multipart file part.
     */
    @FormUrlEncoded
    @POST("api/user/updateUser")
    Observable<ApiResponse<String>> updateUserSex(@Field("sex") String sex);

    /**
     * Takes the token as an explicit header argument.
     */
    @GET("api/enterprise/getEnterpriseList")
    Observable<ApiResponse<ArrayList<EnterpriseBean>>> getEnterpriseList(@Header("token") String token);

    @GET("api/user/getUserSeenDataAnalyze")
    Observable<ApiResponse<ArrayList<StudyRecordBean>>> getUserSeenDataAnalyze();

    /**
     * year is sent as a String form field, as in the rank and honor calls below.
     */
    @FormUrlEncoded
    @POST("api/user/userReadResourceDetail")
    Observable<ApiResponse<UserReaderDetailBean>> getUserReadDetail(@Field("year") String year);

    @GET("api/user/getUserInfo")
    Observable<ApiResponse<NimUserInfo>> getNimUserInfo();

    /**
     * Both rank calls decode into UserCreditBean, which has fields for both the credit ranking and
     * the read-time ranking.
     */
    @FormUrlEncoded
    @POST("api/rank/userCreditRank")
    Observable<ApiResponse<UserCreditBean>> userCreditRank(@Field("year") String year);

    @FormUrlEncoded
    @POST("api/rank/userCreditReadTimeRank")
    Observable<ApiResponse<UserCreditBean>> userCreditReadTimeRank(@Field("year") String year);

    /**
     * honorLevel is an int, so it is always posted, while a null year is dropped.
     */
    @FormUrlEncoded
    @POST("api/user/userHonorList")
    Observable<ApiResponse<MedalListBean>> medalList(@Field("honorLevel") int honorLevel, @Field("year") String year);

    @FormUrlEncoded
    @POST("api/user/userHonor")
    Observable<ApiResponse<MyHonorBean>> userHonor(@Field("year") String year);

    @GET("api/user/getUserCommentDataAnalyze")
    Observable<ApiResponse<InteractRecordBean>> getUserCommentDataAnalyze();

    /**
     * The payload is a plain String inside ApiResponse.
     */
    @GET("api/faq")
    Observable<ApiResponse<String>> faq();

    /**
     * Pages with curPage and pageSize, names unlike the currentPage and count used by
     * getHomeMessages; a null date is dropped.
     */
    @FormUrlEncoded
    @POST("api/partyLog/list")
    Observable<ApiResponse<PartyLogBeanList>> partyLogList(@Field("curPage") int curPage, @Field("pageSize") int pageSize, @Field("date") String date);

    /**
     * ids, like readMessage's messageIds, is one string field.
     */
    @FormUrlEncoded
    @POST("api/partyLog/updateStatus")
    Observable<ApiResponse<String>> updatePartyLogStatus(@Field("ids") String ids);
}
