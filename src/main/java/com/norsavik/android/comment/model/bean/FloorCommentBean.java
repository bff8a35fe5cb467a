/*
 * Data holder for a comment and its nested replies. It uses boxed Long ids and counts that may be
 * null, a primitive createTime, and a list of child beans of the same type. parse copies the flat
 * fields into a new Comment through its setters, filling defaults where count or isLike is null,
 * and leaves viceComments behind.
 */
package com.norsavik.android.comment.model.bean;

import java.util.List;

public class FloorCommentBean {
    private String commentContent;
    /**
     * Numeric here, whereas CommentBean keeps its like count as a string.
     */
    private Long commentLike;
    private Long contentId;
    private String contentTitle;
    private Long contentType;
    private Long count;
    /**
     * Primitive, so a missing value reads as 0 instead of null.
     */
    private long createTime;
    private Long eid;
    private Long firstId;
    private Long id;//评论id
    /**
     * parse turns a null into "n".
     */
    private String isLike;
    private Long toUserId;
    private String toUserName;
    private String userHead;//用户头像
    private Long userId;
    private String userName;
    /**
     * Each reply is itself a FloorCommentBean, so replies can nest to any depth.
     */
    private List<FloorCommentBean> viceComments;//楼中楼

    public String getCommentContent() {
        return commentContent;
    }

    public Long getCommentLike() {
        return commentLike;
    }

    public Long getContentId() {
        return contentId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public Long getContentType() {
        return contentType;
    }

    public Long getCount() {
        return count;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Long getEid() {
        return eid;
    }

    public Long getFirstId() {
        return firstId;
    }

    public Long getId() {
        return id;
    }

    public String getIsLike() {
        return isLike;
    }

    public Long getToUserId() {
        return toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public String getUserHead() {
        return userHead;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public List<FloorCommentBean> getViceComments() {
        return viceComments;
    }

    /**
     * Builds a new Comment on each call and copies fields one by one; setter order carries no
     * meaning.
     */
    public Comment parse(){
        Comment comment = new Comment();
        comment.setId(this.getId());
        comment.setEid(this.getEid());
        comment.setCommentContent(this.getCommentContent());
        comment.setCommentLike(this.getCommentLike());
        comment.setContentId(this.getContentId());
        comment.setContentTitle(this.getContentTitle());
        comment.setContentType(this.getContentType());
        // A null count becomes 0L, so the target never receives a null count.
        comment.setCount(this.getCount()==null? 0L:this.getCount().longValue());
        comment.setFirstId(this.getFirstId());
        // A missing like flag is written as "n" instead of null.
        comment.setIsLike(this.getIsLike()==null? "n":this.getIsLike());
        comment.setToUserId(this.getToUserId());
        comment.setCreateTime(this.getCreateTime());
        comment.setToUserName(this.getToUserName());
        comment.setUserHead(this.getUserHead());
        comment.setUserId(this.getUserId());
        // viceComments is not copied, so the result carries no nested replies.
        comment.setUserName(this.getUserName());
        return comment;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setCommentLike(Long commentLike) {
        this.commentLike = commentLike;
    }

    public void setContentId(Long contentId) {
        this.contentId = contentId;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setContentType(Long contentType) {
        this.contentType = contentType;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEid(Long eid) {
        this.eid = eid;
    }

    public void setFirstId(Long firstId) {
        this.firstId = firstId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public void setToUserId(Long toUserId) {
        this.toUserId = toUserId;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Stores the list reference as given, so later changes to the caller's list show through this
     * bean.
     */
    public void setViceComments(List<FloorCommentBean> viceComments) {
        this.viceComments = viceComments;
    }

}
