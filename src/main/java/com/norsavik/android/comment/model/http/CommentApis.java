/*
 * Declares the Retrofit endpoints for comments: adding, replying, liking and deleting, paged lists
 * for a content item, a main comment's replies and the user's own comments, and linking a comment
 * to a study task. Each method returns an RxJava Observable of the shared ApiResponse wrapper, so
 * no request is sent until a caller subscribes. CommentRetrofitHelper turns this interface into a
 * live client.
 */
package com.norsavik.android.comment.model.http;

import com.norsavik.android.comment.model.bean.CommentBean;
import com.norsavik.android.comment.model.bean.FloorCommentBean;
import com.norsavik.android.libnet.ApiResponse;
import com.norsavik.android.libnet.bean.PageDataBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Methods marked FormUrlEncoded send their Field values as a form body; the GET methods put their
 * values in the URL query. Paging uses curPage and pageSize. addNewComment and replayComment post
 * to the same addComment path. replayComment sends whatever keys the caller puts in its map, so
 * that map alone decides which fields a reply carries. getMainCommentDetail also takes paging
 * values, although it returns one FloorCommentBean rather than a page.
 */
public interface CommentApis {

    /**
     * 添加新的评论
     */
    @FormUrlEncoded
    @POST("api/user/comment/addComment")
    Observable<ApiResponse<String>> addNewComment(@Field("contentId") long contentId,
                                           @Field("contentType") long contentType,
                                           @Field("commentContent") String commentContent);

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("api/user/comment/thumbsUp")
    Observable<ApiResponse<String>> thumbsUp(@Field("commentId") long commentId);

    /**
     * 删除评论
     */
    @FormUrlEncoded
    @POST("api/user/comment/deleteComment")
    Observable<ApiResponse<String>> deleteComment(@Field("id") long commentId);


    /**
     * 分页获取对内容的评论列表
     */
    @GET("api/user/comment/getUserCommentResult")
    Observable<ApiResponse<PageDataBean<FloorCommentBean>>> getContentCommentList(@Query("contentId") long contentId,
                                                                                  @Query("contentType") long contentType,
                                                                                  @Query("curPage") int curPage,
                                                                                  @Query("pageSize") int pageSize);

    /**
     * 获取评论详情
     * @param commentId 主评论CommentId
     */
    @GET("api/user/comment/getUserCommentForMain")
    Observable<ApiResponse<FloorCommentBean>> getMainCommentDetail(@Query("id") long commentId,
                                                                   @Query("curPage") int curPage,
                                                                   @Query("pageSize") int pageSize);

    /**
     * 分页获取子评论列表
     * @param commentId 主评论CommentId
     */
    @GET("api/user/comment/getUserCommentForVices")
    Observable<ApiResponse<PageDataBean<FloorCommentBean>>> getSubCommentList(@Query("id") long commentId,
                                                                              @Query("curPage") int curPage,
                                                                              @Query("pageSize") int pageSize);

    /**
     * 获取我的评论
     */
    @GET("api/user/comment/getMyCommentList")
    Observable<ApiResponse<PageDataBean<CommentBean>>> getMyCommentList(@Query("curPage") int curPage,@Query("pageSize") int pageSize);

    /**
     * 添加回复
     */
    @FormUrlEncoded
    @POST("api/user/comment/addComment")
    Observable<ApiResponse<String>> replayComment(@FieldMap() Map<String, String> params);


    /**
     * 更新学习任务的评论Id
     */
    @FormUrlEncoded
    @POST("api/studytask/updateStudyTaskComment")
    Observable<ApiResponse<String>> updateStudyTaskComment(@Field("commentId") long commentId,
                                                           @Field("userStudyTaskId") long taskId);


}
