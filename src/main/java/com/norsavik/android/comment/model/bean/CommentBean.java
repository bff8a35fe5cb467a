/*
 * Data holder for one comment row in the list. Most fields are public with empty or zero defaults,
 * and the adapter reads count and commentLike straight from the fields. contentInfo, which may be
 * null, carries the commented item's title, cover, id and bookType, which the adapter shows and
 * uses for navigation and tracking.
 */
package com.norsavik.android.comment.model.bean;

public class CommentBean {
    /**
     * Defaults apply whenever a bean is made with new, so unset string fields are empty rather
     * than null.
     */
    public String commentContent ="";
    public int contentType=0;
    public String createTime = "";
    public String updateTime = "";
    public long euid = 0L;
    public String name = "";
    public long id = 0L;
    public boolean isCurUse = true;
    public String userHead="";
    /**
     * Kept as strings with no accessors; the adapter passes them straight to setText, so null
     * shows as empty text.
     */
    public String count;
    public String commentLike;
    /**
     * Null when the comment carries no content details; the adapter then shows a default cover and
     * blank title.
     */
    private ContentInfo contentInfo;

    public String getCommentContent() {
        return commentContent;
    }

    public ContentInfo getContentInfo() {
        return contentInfo;
    }

    public int getContentType() {
        return contentType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getEuid() {
        return euid;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUserHead() {
        return userHead;
    }

    public boolean isCurUse() {
        return isCurUse;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setContentInfo(ContentInfo contentInfo) {
        this.contentInfo = contentInfo;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCurUse(boolean curUse) {
        isCurUse = curUse;
    }

    public void setEuid(long euid) {
        this.euid = euid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing CommentBean.
     */
    public class ContentInfo{
        /**
         * The adapter uses it for the route path and reports "audio" when it is 2 for content
         * types 1 and 7.
         */
        private int bookType;
        private String contentId;
        private String contentTitle;
        /**
         * A string here, while the outer contentType is an int; the adapter reads only the outer
         * one.
         */
        private String contentType;
        private String cover;
        private String desc;
        private String resource;

        public int getBookType() {
            return bookType;
        }

        public String getContentId() {
            return contentId;
        }

        public String getContentTitle() {
            return contentTitle;
        }

        public String getContentType() {
            return contentType;
        }

        public String getCover() {
            return cover;
        }

        public String getDesc() {
            return desc;
        }

        public String getResource() {
            return resource;
        }

        public void setBookType(int bookType) {
            this.bookType = bookType;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public void setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setResource(String resource) {
            this.resource = resource;
        }
    }
}
