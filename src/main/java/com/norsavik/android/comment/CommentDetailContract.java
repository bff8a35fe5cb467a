/*
 * Declares the comment detail screen and its presenter: one main comment, its paged replies, and
 * replying, deleting and liking.
 */
package com.norsavik.android.comment;

import com.norsavik.android.comment.model.bean.Comment;
import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;

import java.util.List;

public interface CommentDetailContract {
    interface View extends BaseView {
        void onCommentsLoaded(int total, List<Comment> comments, int curPage, boolean hasMore);
        void onMainCommentLoaded(Comment comment);
        void onReplyResult(boolean success, String msg);
        void deleteComment(long cid);
        void onVoteResult(int position, Comment comment);
    }

    interface Presenter extends BasePresenter<View> {
        void refreshSubComments(long cid);
        void loadMainComment(long cid);
        /**
         * replyTo, replyToFloor and replyToSub are sent as viceEuid, id and firstId; viceEuid is
         * omitted when replyTo is 0.
         */
        void addReply(long contentId, int type, String content, long replyTo, long replyToFloor, long replyToSub);
        void loadNextSubComments(long cid);
        void deleteComment(long cid);
        void likeComment(int position, Comment comment);
    }
}
