/*
 * Declares the HTTP endpoints of the service pages as a Retrofit interface: each method maps to a
 * relative path, GET calls carry their arguments as @Query parameters, and POST calls marked
 * @FormUrlEncoded send theirs as @Field form values. Every method returns an RxJava Observable of
 * ApiResponse wrapping the payload type, so no request is made until a caller subscribes.
 * ServiceRetrofitHelper builds the implementation and binds these paths to its base URL.
 */
package com.norsavik.android.service.model.http;

import com.norsavik.android.libnet.ApiResponse;
import com.norsavik.android.libnet.bean.ApplicationSubPageListBean;
import com.norsavik.android.libnet.bean.PageDataBean;
import com.norsavik.android.service.model.bean.BannerBean;
import com.norsavik.android.service.model.bean.BookInfoBean;
import com.norsavik.android.service.model.bean.ClassifyBookBean;
import com.norsavik.android.service.model.bean.CloudFileBean;
import com.norsavik.android.service.model.bean.ColumnBean;
import com.norsavik.android.service.model.bean.ColumnBookBean;
import com.norsavik.android.service.model.bean.EnterpriseNewsBean;
import com.norsavik.android.service.model.bean.PartyAffairsBean;
import com.norsavik.android.service.model.bean.PartyReportBean;
import com.norsavik.android.service.model.bean.PartyReportDetailBean;
import com.norsavik.android.service.model.bean.PartyReportListBean;
import com.norsavik.android.service.model.bean.PartyReportUploadVerifyBean;
import com.norsavik.android.service.model.bean.RecommendServiceBean;
import com.norsavik.android.service.model.bean.ServiceAppBean;
import com.norsavik.android.service.model.bean.ServiceBean;
import com.norsavik.android.service.model.bean.ServiceInfoBean;
import com.norsavik.android.service.model.bean.StudyDataBean;
import com.norsavik.android.service.model.bean.VideoBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ServiceApis {

    /**
     * 服务页面 模块信息
     */
    @GET("api/applicationTypeInterface/getApplicationSubPageList")
    Observable<ApiResponse<List<ApplicationSubPageListBean>>> getApplicationSubPageList();

    /**
     * 获取模块信息
     */
    @GET("api/applicationTypeInterface/getApplicationTypeList")
    Observable<ApiResponse<ArrayList<ServiceBean>>> getApplicationTypeList();

    /**
     * 获取企业新闻（微课）活动
     */
    @GET("api/enterpriseNews/getEnterpriseNewsById")
    Observable<ApiResponse<EnterpriseNewsBean>> getEnterpriseNewsById(@Query("id") long id);

    /**
     * 获取企业url （融媒体中心）导航数据
     */
    @GET("api/url/getUrlById")
    Observable<ApiResponse<EnterpriseNewsBean>> getEnterpriseUrlById(@Query("id") long id);

    /**
     * 获取企业url （融媒体中心）导航数据
     */
    @GET("api/url/getUrlById")
    Observable<ApiResponse<EnterpriseNewsBean>> getEnterpriseUrlById_x(
            @Query("id") long id,
            @Query("type") long type,
            @Query("userStudyTaskId") long userStudyTaskId
    );

    /**
     * 获取二级自定义二级目录
     */
    @GET("api/applicationInterface/getApplicationList")
    Observable<ApiResponse<ArrayList<ServiceAppBean>>> getApplicationListWithId(@Query("appId") String appId);




    /**
     * 点击进入专栏
     * 获取专栏内资源数据列表
     */
    @GET("api/getColumnContentList")
    Observable<ApiResponse<PageDataBean<ColumnBookBean>>> getColumnContentList(@Query("columnId") Long columnId, @Query("currentPage") Integer page, @Query("count") Integer pageSize);

    /**
     * 获取精品专栏
     * 获取课程专题分类数据列表
     */
    @GET("api/getClassicColumnContentList")
    Observable<ApiResponse<StudyDataBean<ColumnBookBean>>> getFocusBookList();


    /**
     * 项目二级目录
     * 获取2级应用页的banner
     */
    @GET("api/studyBanner/getTopStudyBannerList")
    Observable<ApiResponse<List<BannerBean>>> getStudyBanners();

    /**
     * 获取2级应用页的应用列表数据
     * 点击进入项目二级目录应用列表API
     */
    @GET("api/applicationInterface/getApplicationResourceList")
    Observable<ApiResponse<PageDataBean<ServiceInfoBean>>> getApplicationResourceList(@Query("appId") long appId, @Query("curPage") int curPage, @Query("pageSize") int pageSize);

    /**
     * 获取7个书城banner
     */
    @GET("api/banner/getSevenBannerList")
    Observable<ApiResponse<List<BannerBean>>> getBookstoreBanners();

    /**
     * 获取分类对应的书籍列表
     * 点击进入书城三级目录api
     */
    @GET("api/bookClassify/selectBookClassifyList")
    Observable<ApiResponse<ArrayList<ClassifyBookBean>>> selectBookClassifyList(@Query("classifyId") long classifyId, @Query("bookType") int bookType);

    /**
     * 点击查询更多书籍
     */
    @GET("api/bookClassify/selectBooks")
    Observable<ApiResponse<PageDataBean<BookInfoBean>>> selectBooks(@Query("classifyId") long classifyId, @Query("bookType") int bookType, @Query("curPage") int curPage, @Query("pageSize") int pageSize);


    /**
     * 通过关键字查询书籍
     */
    @GET("api/bookClassify/selectBooks")
    Observable<ApiResponse<PageDataBean<BookInfoBean>>> searchBooks(@Query("curPage") int curPage, @Query("pageSize") int pageSize,@Query("keyWord") String keyWord);

    /**
     * 点击进入新闻二级目录
     * 搜索新闻
     */
    @GET("api/enterpriseNews/searchNews")
    Observable<ApiResponse<PageDataBean<EnterpriseNewsBean>>> searchNews(@Query("curPage") int page, @Query("pageSize") int size, @Query("key") String key);


    /**
     * 点击进入热门学习 的 全部二级目录API
     * 获取热门学习的 资源列表
     */
    @GET("api/getWeeklyHotContentList")
    Observable<ApiResponse<StudyDataBean<ServiceInfoBean>>> getHotBookList(@Query("curPage") int page, @Query("pageSize") int size);


    /**
     * 获取2级页 id 对应的 云文档 文件信息
     */
    @GET("api/cloudFile/getCloudFileById")
    Observable<ApiResponse<CloudFileBean>> getCloudFileById(@Query("id") long id);

    /**
     * 搜索文件
     */
    @GET("api/cloudFile/searchFile")
    Observable<ApiResponse<PageDataBean<CloudFileBean>>> searchFiles(@Query("curPage") int curPage, @Query("pageSize") int pageSize,@Query("key") String key);


    /**
     * 学其所好 二级页接口
     */
    @GET("api/getColumnInfoList")
    Observable<ApiResponse<List<ColumnBean>>> getColumnList();

    /**
     * 搜索视频
     */
    @GET("api/audioAndVideo/searchVideo")
    Observable<ApiResponse<PageDataBean<VideoBean>>> searchVideos(@Query("curPage") int curPage, @Query("pageSize") int pageSize,@Query("key") String key);


    /**
     * 获取视频详情
     */
    @GET("api/audioAndVideo/getAudioAndVideoInfo")
    Observable<ApiResponse<VideoBean>> getAudioAndVideoInfo(@Query("id") long id);



    /**
     * 服务页面 党务提醒
     */
    @FormUrlEncoded
    @POST("api/partyLog/updaterRemindStatus")
    Observable<ApiResponse<String>> updatePartyAffairsRemind(@Field("ids") String ids);

    /**
     * 服务页面 党务提醒
     */
    @POST("api/partyLog/getHomePartyLogRemind")
    Observable< ApiResponse<PartyAffairsBean>> getPartyAffairsRemind();

    /**
     * 党员述职清单分类
     */
    @FormUrlEncoded
    @POST("api/duty/listType")
    Observable< ApiResponse<ArrayList<PartyReportBean>>> getPartyReport(@Field("year") Integer year);

    /**
     * 获取清单
     */
    @FormUrlEncoded
    @POST("api/duty/listItem")
    Observable< ApiResponse<ArrayList<PartyReportListBean>>> getPartyReportList(@Field("year") Integer year, @Field("type") Integer type);

    /**
     * 述职详情
     */
    @FormUrlEncoded
    @POST("api/duty/itemDetail")
    Observable< ApiResponse<PartyReportDetailBean>> getPartyReportDetail(@Field("dutyListId") String dutyListId);

    /**
     * 上传认证图片
     */
    @FormUrlEncoded
    @POST("api/duty/uploadImg")
    Observable< ApiResponse<ArrayList<PartyReportUploadVerifyBean>>> partyReportUploadVerify(@Field("id") String id, @Field("imgs") String imgs);

    /**
     * 删除认证图片
     */
    @FormUrlEncoded
    @POST("api/duty/deleteImg")
    Observable<ApiResponse<Object>> partyReportDeleteVerify(@Field("id") String id, @Field("imgId") String imgId);


    /**
     * 完成述职
     */
    @FormUrlEncoded
    @POST("api/duty/finish")
    Observable<ApiResponse<Object>> partyReportFinish(@Field("id") String id,@Field("finishTime") String finishTime);


    /**
     * 无需完成述职
     */
    @FormUrlEncoded
    @POST("api/duty/noNeedFinish")
    Observable<ApiResponse<Object>> partyReportNoNeedFinish(@Field("id") String id,@Field("finishTime") String finishTime);

    /**
     * 添加述职备注
     */
    @FormUrlEncoded
    @POST("api/duty/finishRemark")
    Observable<ApiResponse<Object>> partyReportFinishRemark(@Field("id") String id,@Field("finishRemark") String finishRemark);


    /**
     * 获取推荐应用列表
     */
    @GET("api/homeAppInterface/getRecommendAppList")
    Observable<ApiResponse<List<ServiceAppBean>>> getRecommendService();

    /**
     * 获取必修应用列表
     */
    @GET("api/homeAppInterface/getImportantAppList")
    Observable<ApiResponse<List<RecommendServiceBean>>> getSuggestService();
}
