package com.norsavik.android.zhumu.model.http;

import com.norsavik.android.zhumu.model.bean.MeetingBean;
import com.norsavik.android.zhumu.model.bean.MeetingCreateUserBean;
import com.norsavik.android.zhumu.model.bean.MeetingGetMeetingNumberBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 注册和登录接口
 */
public interface ZhuMuApis {

    //通过用户名获取会议ID的接口 邮箱或者其他账号号
    @FormUrlEncoded
    @POST("v3/user/get")
    Observable<MeetingBean> getMeetingUserMessage(@Field("api_key") String api_key, @Field("api_secret") String api_secret,
                                                  @Field("logintype") String logintype, @Field("loginname") String loginname);

    //创建meetingID
    @FormUrlEncoded
    @POST("v3/meeting/create")
    Observable<MeetingGetMeetingNumberBean> createMeetingNumber(@Field("api_key") String api_key, @Field("api_secret") String api_secret,
                                                                @Field("zcode") String zcode, @Field("topic") String topic, @Field("type") String type);

    //使用ID创建用户
    @FormUrlEncoded
    @POST("v3/user/create")
    Observable<MeetingCreateUserBean> createNewUser(@Field("api_key") String api_key, @Field("api_secret") String api_secret,
                                                    @Field("username") String username, @Field("email") String email);

    //根据meetingID删除会议
    @FormUrlEncoded
    @POST("v3/meeting/delete")
    Observable<String> deleteMeeting(@Field("api_key") String api_key, @Field("api_secret") String api_secret,
                                     @Field("meeting_id") String meeting_id, @Field("zcode") String zcode);

    //根据zcode删除用户
    @FormUrlEncoded
    @POST("v3/user/delete")
    Observable<String> deleteUser(@Field("api_key") String api_key, @Field("api_secret") String api_secret,
                                  @Field("zcode") String zcode);

    //密码修改
    @FormUrlEncoded
    @POST("v3/user/updatepassword")
    Observable<MeetingCreateUserBean> updatePassWord(@Field("api_key") String api_key, @Field("api_secret") String api_secret,
                                                     @Field("zcode") String zcode, @Field("password") String password);

}
