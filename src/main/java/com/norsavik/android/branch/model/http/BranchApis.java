/*
 * Declares the Retrofit endpoints of the branch module: meeting check-in, leave and attendance,
 * the secretary mailbox, meeting lists and study material, tasks and their cycles, the da
 * evaluation calls, branch apps and score totals. Each method maps to one relative path under the
 * base URL that BranchRetrofitHelper passes to getApiService, and returns an RxJava Observable of
 * ApiResponse wrapping the parsed bean. Form posts carry their arguments as @Field pairs, GET
 * calls as @Query pairs, and uploads as a single multipart part. Methods with a bare @POST and no
 * parameters send an empty body.
 */
package com.norsavik.android.branch.model.http;

import com.norsavik.android.branch.model.bean.AFOrganizationBean;
import com.norsavik.android.branch.model.bean.AFTaskBean;
import com.norsavik.android.branch.model.bean.AFTaskDetailBean;
import com.norsavik.android.branch.model.bean.AFUploadBean;
import com.norsavik.android.branch.model.bean.AFUploadDetailBean;
import com.norsavik.android.branch.model.bean.BranchBean;
import com.norsavik.android.branch.model.bean.ClerkMailBoxContentBean;
import com.norsavik.android.branch.model.bean.ClerkMailBoxTypeBean;
import com.norsavik.android.branch.model.bean.DaBranchConsequenceBean;
import com.norsavik.android.branch.model.bean.DaEvaluateResultBean;
import com.norsavik.android.branch.model.bean.DaHistoryBean;
import com.norsavik.android.branch.model.bean.DaInteractEvalListBean;
import com.norsavik.android.branch.model.bean.DaMainBean;
import com.norsavik.android.branch.model.bean.DaMeetingBean;
import com.norsavik.android.branch.model.bean.DaModifyEvaluateBean;
import com.norsavik.android.branch.model.bean.DaModifySelfEvaluateBean;
import com.norsavik.android.branch.model.bean.DaOtherConsequenceBean;
import com.norsavik.android.branch.model.bean.DaStudyBean;
import com.norsavik.android.branch.model.bean.DaselfConsequenceBean;
import com.norsavik.android.branch.model.bean.LeaveInfoBean;
import com.norsavik.android.branch.model.bean.PaMainBean;
import com.norsavik.android.branch.model.bean.PartyScoreMonthBean;
import com.norsavik.android.branch.model.bean.PartyScoreQuarterBean;
import com.norsavik.android.branch.model.bean.PartyScoreYearBean;
import com.norsavik.android.libnet.ApiResponse;
import com.norsavik.android.libnet.bean.PartyMeetingCheckinsBean;
import com.norsavik.android.libnet.bean.PartyMeetingListBean;
import com.norsavik.android.libnet.bean.PartyMeetingListInfo;
import com.norsavik.android.libnet.bean.PartyMeetingTypeBean;
import com.norsavik.android.libnet.bean.PartyStudyDataBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface BranchApis {

    /**
     * 党建 - 签到
     */
    @POST
    Observable<ApiResponse<String>> getCheckin(@Url String url);

    /**
     * 日常管理 - 继续评议 - 党支部
     */
    @FormUrlEncoded
    @POST("api/da/getBResultComment")
    Observable<ApiResponse<DaBranchConsequenceBean>> getBResultCommentConsequence(@Field("infoId") Long daId);

    /**
     * 获取请假信息
     */
    @FormUrlEncoded
    @POST("api/meetingclass/leaveInfo")
    Observable<ApiResponse<LeaveInfoBean>> getLeaveInfo(@Field("meetingId") long meetingId);

    /**
     * 提交请假
     */
    @FormUrlEncoded
    @POST("api/meetingclass/leave")
    Observable<ApiResponse<String>> getLeave(@Field("meetingId") long meetingId, @Field("leaveInfo") String leaveInfo);

    /**
     * 查询手动签到
     */
    @GET("api/meetingclass/numberCheckin")
    Observable<ApiResponse<String>> getInputCheckin(@Query("meetingId") long meetingId, @Query("code") String code);

    /**
     * 秘书信箱  发送事务
     */
    @FormUrlEncoded
    @POST("api/secretaryMailbox/add")
    Observable<ApiResponse<String>> uploadMailBoxContent(@Field("title") String title, @Field("type") int type, @Field("content") String content, @Field("images") String images);

    /**
     * 秘书信箱  我的咨询
     */
    @GET("api/secretaryMailbox/list")
    Observable<ApiResponse<ClerkMailBoxContentBean>> getMailBoxList(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize);

    /**
     * 秘书信箱  获取类型label
     */
    @GET("api/secretaryMailbox/type")
    Observable<ApiResponse<List<ClerkMailBoxTypeBean>>> getMailBoxType();

    /**
     * 党建  会议列表
     */
    @FormUrlEncoded
    @POST("api/meetingclass/list")
    Observable<ApiResponse<PartyMeetingListBean>> partyMeetingList(@Field("meetingType") int meetingType, @Field("meetingForm") int meetingForm, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);


    @POST("api/meetingclass/getMeetingType")
    Observable<ApiResponse<List<PartyMeetingTypeBean>>> getPartyMeetingType();

    /**
     * 党建  会议详情
     */
    @FormUrlEncoded
    @POST("api/meetingclass/getMeetingClassById")
    Observable<ApiResponse<PartyMeetingListInfo>> getMeetingClassById(@Field("meetingId") long meetingId);

    /**
     * 获取学习资料
     */
    @FormUrlEncoded
    @POST("api/meetingclass/getStudyResourceById")
    Observable<ApiResponse<List<PartyStudyDataBean>>> getStudyResourceById(@Field("meetingId") long meetingId);

    /**
     * 获取未完成会议和活动
     */
    @POST("api/partybuildingInterface/doGetNofinishNum")
    Observable<ApiResponse<Integer>> getNofinishNum();


    /**
     * 获取签到人员
     */
    @FormUrlEncoded
    @POST("api/meetingclass/getCheckInPeople")
    Observable<ApiResponse<List<PartyMeetingCheckinsBean>>> getCheckInPeople(@Field("meetingId") long meetingId);

    /**
     * 获取未签到人员
     */
    @FormUrlEncoded
    @POST("api/meetingclass/getNotCheckInPeople")
    Observable<ApiResponse<List<PartyMeetingCheckinsBean>>> getNotCheckInPeople(@Field("meetingId") long meetingId);

    /**
     * 图片上传
     */
    @Multipart
    @POST("api/util/uploadImage")
    Observable<ApiResponse<String>> uploadImage(@Part MultipartBody.Part file);

    /**
     * 图片和文件上传
     */
    @Multipart
    @POST("api/util/uploadFile")
    Observable<ApiResponse<String>> uploadImageAndFile(@Part MultipartBody.Part file);

    /**
     * 任务接口
     */
    @FormUrlEncoded
    @POST("api/partybuildingInterface/list")
    Observable<ApiResponse<AFTaskBean>> getTaskList(@Field("departmentId") String departmentId, @Field("curPage") int curPage, @Field("pageSize") int pageSize);

    /**
     * Fetches one task for a department. departmentId is sent as text and taskId as an int form
     * field. taskId is primitive, so it is always present, while a null departmentId drops that
     * key from the form. The same pair of keys is posted to doTaskCycleListGet by getTaskCycleList
     * below.
     */
    @FormUrlEncoded
    @POST("api/partybuildingInterface/doTaskGet")
    Observable<ApiResponse<AFTaskDetailBean>> getTaskDetail(@Field("departmentId") String departmentId, @Field("taskId") int taskId);

    /**
     * Takes the same departmentId and taskId pair as getTaskDetail, so both calls can be made with
     * one task's values. It posts them to doTaskCycleListGet and parses the reply as AFUploadBean.
     * The single-entry call getTaskCycle below is keyed by id alone.
     */
    @FormUrlEncoded
    @POST("api/partybuildingInterface/doTaskCycleListGet")
    Observable<ApiResponse<AFUploadBean>> getTaskCycleList(@Field("departmentId") String departmentId, @Field("taskId") int taskId);

    /**
     * Reads one entry by its int id alone, sent under the form key id with no departmentId. The
     * parameter is primitive, so a caller cannot omit it, and the reply is parsed as
     * AFUploadDetailBean.
     */
    @FormUrlEncoded
    @POST("api/partybuildingInterface/getCycle")
    Observable<ApiResponse<AFUploadDetailBean>> getTaskCycle(@Field("id") int taskCycleId);

    /**
     * Posts attach, remarks and an int id as three form fields to doSubmitTask and returns the
     * server's String payload. attach and remarks are single strings, so a null for either drops
     * that key from the form. id uses the same form key as getTaskCycle and is always sent.
     */
    @FormUrlEncoded
    @POST("api/partybuildingInterface/doSubmitTask")
    Observable<ApiResponse<String>> getTaskSubmit(@Field("attach") String attach, @Field("remarks") String remarks, @Field("id") int id);

    /**
     * Another parameterless bare POST: it has no form encoding, sends an empty body, and the reply
     * is a list of AFOrganizationBean. The task calls above each take a String departmentId, which
     * this interface leaves to the caller to supply.
     */
    @POST("api/partybuildingInterface/doGetTaskDepList")
    Observable<ApiResponse<List<AFOrganizationBean>>> getTaskDepList();

    /**
     * 日常管理 - 首页信息
     */
    @POST("api/da/getCurInfo")
    Observable<ApiResponse<DaMainBean>> getDaMainData();

    /**
     * 日常管理 - 首页信息
     */
    @FormUrlEncoded
    @POST("api/da/getCurInfo")
    Observable<ApiResponse<DaMainBean>> getDaMainDataWithId(@Field("id") Long id);


    /**
     * 日常管理 - 首页任课教务列表
     *
     * @param daId       科目ID  只放id
     */
    @FormUrlEncoded
    @POST("api/da/getMeetingList")
    Observable<ApiResponse<DaMeetingBean>> getDaMainMeetingList(@Field("daId") String daId, @Field("pageNumber") int pageNumner, @Field("pageSize") int pageSize);


    /**
     * 日常管理 - 首页自学内容列表
     *
     * @param daId 科目ID  只放id
     */
    @FormUrlEncoded
    @POST("api/da/getContentInfoList")
    Observable<ApiResponse<List<DaStudyBean>>> getDaMainStudyList(@Field("daId") String daId);

    /**
     * 日常管理 - 历史自评分列表
     */
    @FormUrlEncoded
    @POST("api/da/getHistory")
    Observable<ApiResponse<DaHistoryBean>> getDaHistoryList(@Field("pageNumber") int pageNumner, @Field("pageSize") int pageSize);

    /**
     * 日常管理 - 获取未完成评议个人列表 - 生活会（他评）
     */
    @FormUrlEncoded
    @POST("api/da/doGetOtherDa")
    Observable<ApiResponse<List<DaInteractEvalListBean>>> getDaInteractEvalList(@Field("infoId") long daId);

    /**
     * 日常管理 - 获取接下来的评议结果 - 生活会（自评）
     */
    @FormUrlEncoded
    @POST("api/da/getCommentResult")
    Observable<ApiResponse<DaEvaluateResultBean>> getCommentResult(@Field("infoId") Long daId);

    /**
     * 日常管理 - 获取互评继续评议的信息集合 - 生活会（互评）
     */
    @FormUrlEncoded
    @POST("api/da/getOtherComment")
    Observable<ApiResponse<ArrayList<DaOtherConsequenceBean>>> getOtherCommentConsequence(@Field("infoId") Long daId);

    /**
     * 日常管理 - 获取自评继续评议的结果 - 生活会（自评）
     */
    @FormUrlEncoded
    @POST("api/da/getSelfComment")
    Observable<ApiResponse<DaselfConsequenceBean>> getSelfCommentConsequence(@Field("infoId") Long daId);

    /**
     * 日常管理 - 获取当前自评信息
     */
    @FormUrlEncoded
    @POST("api/da/getSelfCommentInfo")
    Observable<ApiResponse<DaModifySelfEvaluateBean>> getSelfComment(@Field("infoId") Long daId);

    /**
     * 日常管理 - 获取当前互评信息
     */
    @FormUrlEncoded
    @POST("api/da/getOtherCommentInfo")
    Observable<ApiResponse<DaModifyEvaluateBean>> getOtherCommentInfo(@Field("infoId") Long daId, @Field("euid") Long euid);

    /**
     * 日常管理 - 评议接口 - 生活会
     */
    @FormUrlEncoded
    @POST("api/da/saveOtherComment")
    Observable<ApiResponse<String>> saveOtherComment(@Field("id") Long daId, @Field("commentEuid") Long euid, @Field("level") int level, @Field("comment") String comment);

    /**
     * 日常管理 - 评议接口 - 生活会
     */
    @FormUrlEncoded
    @POST("api/da/saveSelfComment")
    Observable<ApiResponse<String>> saveSelfComment(@Field("id") Long daId, @Field("selfLevel") int level, @Field("selfComment") String selfComment, @Field("comment") String comment, @Field("pictures") String file);

    /**
     * 获取支部应用列表
     */
    @GET("api/applicationInterface/getPartyBranchAppList")
    Observable<ApiResponse<List<BranchBean>>> getPartyBranchAppList();

    /**
     * 获取未完成三会一课个人列表 - 发展对象/积极分子
     */
    @POST("api/developUser/getDevelopUser")
    Observable<ApiResponse<PaMainBean>> getPaMainData();

    /**
     * 季度积分
     */
    @FormUrlEncoded
    @POST("api/user/integral/quarter")
    Observable<ApiResponse<ArrayList<PartyScoreQuarterBean>>> getPartyScoreQuarterData(@Field("year") Integer year);

    /**
     * 月度积分
     */
    @FormUrlEncoded
    @POST("api/user/integral/month")
    Observable<ApiResponse<ArrayList<PartyScoreMonthBean>>> getPartyScoreMonthData(@Field("year") Integer year);

    /**
     * 年度积分
     */
    @FormUrlEncoded
    @POST("api/user/integral/year")
    Observable<ApiResponse<PartyScoreYearBean>> getPartyScoreYearData(@Field("year") Integer year);
}
