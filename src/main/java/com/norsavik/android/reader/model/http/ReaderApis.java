package com.norsavik.android.reader.model.http;

import com.norsavik.android.libnet.ApiResponse;
import com.norsavik.android.libnet.bean.PageDataBean;
import com.norsavik.android.reader.model.bean.BookChapterBean;
import com.norsavik.android.reader.model.bean.BookContentBean;
import com.norsavik.android.reader.model.bean.BookInfoBean;
import com.norsavik.android.reader.model.bean.BookMarkBean;
import com.norsavik.android.reader.model.bean.ContentShelfBean;
import com.norsavik.android.reader.model.bean.MyNoteBean;
import com.norsavik.android.reader.model.bean.NoteBean;
import com.norsavik.android.reader.model.bean.RecordBean;
import com.norsavik.android.reader.model.bean.ShelfBean;

import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public interface ReaderApis {

    /**
     * 获取书籍详情
     * @param textBookId 电子书id
     * @return BookInfoBean
     */
    @GET("api/textBook/getTextBookInfo")
    Observable<ApiResponse<BookInfoBean>> getBookInfo(@Query("bookId") long textBookId);

    /**
     * 获取书籍目录(章节列表)
     * @param textBookId 电子书id
     * @return 章节列表
     */
    @GET("api/textBook/getAllChapterListByBookId")
    Observable<ApiResponse<List<BookChapterBean>>> getBookChapterList(@Query("bookId") long textBookId);

    /**
     * 获取书籍章节内容
     * @param textBookId 电子书id
     * @param chapterId  章节id
     * @return BookContentBean
     */
    @GET("api/textBook/getChapterContent")
    Observable<ApiResponse<BookContentBean>> getBookChapterContent(@Query("bookId") long textBookId, @Query("chapterId") long chapterId);

    /**
     * 插入用户书签
     * @param bookId
     * @param chapterId 章节id
     * @param bookContent 书签中的文字内容
     * @param value
     * @return 书签id
     */
    @FormUrlEncoded
    @POST("api/userBookMark/insertUserBookMark")
    Observable<ApiResponse<Long>> insertUserBookMark(@Field("bookId") long bookId, @Field("chapterId") long chapterId, @Field("bookContent") String bookContent, @Field("value") String value);

    /**
     * 删除用户的书签
     * @param ids 书签id
     */
    @FormUrlEncoded
    @POST("api/userBookMark/deleteUserBookMark")
    Observable<ApiResponse<String>> deleteUserBookMark(@Field("ids") String ids);

    /**
     * 获取用户的书签
     * @param bookId 图书id
     * @param curPage 当前页码
     * @param pageSize 每页显示数
     * @return PageDataBean<BookMarkBean>
     */
    @GET("api/userBookMark/getUserBookMarkList")
    Observable<ApiResponse<PageDataBean<BookMarkBean>>> getUserBookMarkList(@Query("bookId") long bookId, @Query("curPage") int curPage, @Query("pageSize") int pageSize);

    /**
     * 获取用户书架中的书籍列表
     * @param curPage 当前页码
     * @param pageSize 每页显示数
     * @return ContentShelfBean
     */
    @GET("api/userBookShelf/getBookList")
    Observable<ApiResponse<ContentShelfBean>> getAllUserBookMark(@Query("curPage") int curPage, @Query("pageSize") int pageSize);

    /**
     * 找到笔记列表
     * @param contentType 内容类型
     * @param contentId 文章或者书籍的Id
     * @param curPage 当前页码
     * @param pageSize 每页显示数
     * @return PageDataBean<NoteBean>
     */
    @GET("api/userNote/getUserNoteByContentId")
    Observable<ApiResponse<PageDataBean<NoteBean>>> getUserBookNoteList(@Query("contentType") int contentType, @Query("contentId") long contentId, @Query("curPage") int curPage, @Query("pageSize") int pageSize);

    /**
     * 插入一条笔记
     *
     * @param contentId
     * @param contentType 内容类型
     * @param chapterId 章节的id
     * @param noteContent 笔记原文文字内容
     * @param noteSource
     * @param value
     * @return 笔记id
     */
    @FormUrlEncoded
    @POST("api/userNote/insertUserNote")
    Observable<ApiResponse<Long>> insertUserBookNote(@Field("contentId") long contentId , @Field("contentType") int contentType,
                                                     @Field("chapterId") long chapterId, @Field("noteContent") String noteContent,
                                                     @Field("noteSource") String noteSource, @Field("value") String value);

    /**
     * 更新一条笔记
     *
     * @param noteId
     * @param contentId 内容Id
     * @param contentType  内容类型
     * @param chapterId 章节的Id
     * @param noteContent 笔记原文文字内容
     * @param noteSource
     * @param value
     * @return 笔记id
     */
    @FormUrlEncoded
    @POST("api/userNote/updateUserNote")
    Observable<ApiResponse<Long>> updateUserBookNote(@Field("noteId") long noteId, @Field("contentId") long contentId , @Field("contentType") int contentType,
                                                     @Field("chapterId") long chapterId, @Field("noteContent") String noteContent,
                                                     @Field("noteSource") String noteSource, @Field("value") String value);

    /**
     * <p>删除笔记</p>
     * @param ids 笔记id
     */
    @FormUrlEncoded
    @POST("api/userNote/deleteUserNote")
    Observable<ApiResponse<String>> deleteUserBookNotes(@Field("noteIds") String ids);

    /**
     * 获取用户所有的笔记
     *
     * @param contentType
     * @param curPage
     * @param pageSize
     * @return PageDataBean<MyNoteBean>
     */
    @GET("api/userNote/getUserNoteResourcesByUser")
    Observable<ApiResponse<PageDataBean<MyNoteBean>>> getUserAllNotes(@Query("contentType") int contentType , @Query("curPage") int curPage, @Query("pageSize") int pageSize);

    /**
     * 删除当前用户书架中的内容
     * @param ids
     */
    @FormUrlEncoded
    @POST("api/userBookShelf/deleteBooks")
    Observable<ApiResponse<String>> deleteUserShelfBook(@Field("ids") String ids);

    /**
     * 分页获取书架中的书籍
     * @param curPage
     * @param pageSize
     * @return PageDataBean<ShelfBean>
     */
    @GET("api/userBookShelf/getBookList")
    Observable<ApiResponse<PageDataBean<ShelfBean>>> getShelfBookMarks(@Query("curPage") int curPage, @Query("pageSize") int pageSize);

    /**
     * 添加书籍到书架
     * @param bookId
     */
    @FormUrlEncoded
    @POST("api/userBookShelf/insertBook")
    Observable<ApiResponse<String>> insertUserShelfBook(@Field("bookId") long bookId);

    /**
     * 根据内容id获取阅读记录
     * @param user_id, content_type
     * @return RecordBean
     */
    @GET("api/userReadRecord/getReadRecordById")
    Observable<ApiResponse<RecordBean>> getRecordById(@Query("contentId") long user_id, @Query("contentType") int content_type);

    /**
     * 获取阅读记录列表
     * @param contentType
     * @param curPage
     * @param pageSize
     * @return  PageDataBean<RecordBean>
     */
    @GET("api/userReadRecord/getReadRecordList")
    Observable<ApiResponse<PageDataBean<RecordBean>>> getRecordByUser(@Query("contentType") int contentType , @Query("curPage") int curPage, @Query("pageSize") int pageSize);

    /**
     * 添加一条阅读记录
     * @param contentId
     * @param contentType
     * @param chapterId
     * @param source
     */
    @FormUrlEncoded
    @POST("api/userReadRecord/insertReadRecord")
    Observable<ApiResponse<String>> addRecord(@Field("contentId") long contentId , @Field("contentType") int contentType, @Field("chapterId") long chapterId, @Field("value") String source);

    /**
     * download book ceb
     *
     * @return ResponseBody
     */
    @Streaming
    @FormUrlEncoded
    @POST("api/drm/downloadCeb")
    Maybe<Response<ResponseBody>> downloadBookCeb(@Field("bookId") Long bookId);

    /**
     * 获取书籍的drm票据
     * @param bookId
     */
    @Streaming
    @FormUrlEncoded
    @POST("api/drm/ticket")
    Maybe<Response<ResponseBody>> getDrmTicket(@Field("bookId") Long bookId);
}
