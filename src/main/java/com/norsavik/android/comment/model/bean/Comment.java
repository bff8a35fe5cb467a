/*
 * Holds a comment's fields plus two fields used only for the list: type (the row kind) and
 * parentComment (the floor a row belongs to). Most fields are boxed, so values missing from the
 * server stay null rather than 0. The only logic is setContentType, which turns the server's Long
 * into an Integer.
 */
package com.norsavik.android.comment.model.bean;

import java.io.Serializable;

/**
 * One row of a comment list: a FloorCommentBean flattened by parse(), or a row that only carries its type
 * (FloorCommentAdapter.TYPE_*) and the floor it belongs to. Serializable: CommentDetailActivity gets it in its Intent.
 */
public class Comment implements Serializable {
    /**
     * Boxed and null until set. Callers that compare it with a long unbox it.
     */
    private Long id;
    private Long eid;
    private String commentContent;
    private Long commentLike;
    private Long contentId;
    private String contentTitle;
    private Integer contentType;
    /**
     * A primitive, so it reads 0 when never set.
     */
    private long count;
    private Long firstId;
    /**
     * "y" means liked, which is what CommentDetailActivity checks for its vote toast. Any other
     * value, including null, counts as not liked there.
     */
    private String isLike;
    private Long toUserId;
    /**
     * A primitive, so it is 0 when absent.
     */
    private long createTime;
    private String toUserName;
    private String userHead;
    /**
     * Null means there is no known author, and CommentDetailActivity then offers no delete menu.
     */
    private Long userId;
    private String userName;
    /**
     * 0 unless parse or a caller sets a row type.
     */
    private int type;
    /**
     * Null for a floor's main comment. Because Comment is Serializable, the parent is serialized
     * along with the row and reaches CommentDetailActivity through the Intent.
     */
    private Comment parentComment;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setEid(Long eid) {
        this.eid = eid;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public Long getCommentLike() {
        return commentLike;
    }

    public void setCommentLike(Long commentLike) {
        this.commentLike = commentLike;
    }

    public Long getContentId() {
        return contentId;
    }

    public void setContentId(Long contentId) {
        this.contentId = contentId;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    /**
     * An Integer, so the screens can switch on it; the server's bean carries a Long.
     */
    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Long contentType) {
        // null stays null. intValue keeps only the low 32 bits, so 3L becomes 3, but a value above
        // Integer.MAX_VALUE would wrap.
        this.contentType = contentType == null ? null : contentType.intValue();
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setFirstId(Long firstId) {
        this.firstId = firstId;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public void setToUserId(Long toUserId) {
        this.toUserId = toUserId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Comment getParentComment() {
        return parentComment;
    }

    public void setParentComment(Comment parentComment) {
        this.parentComment = parentComment;
    }
}
