/*
 * Declares the comment-section screen and presenter used by BaseCommentDetailActivity: the
 * presenter loads, pages and likes comments for one content item, and the view renders results and
 * errors.
 */
package com.norsavik.android.comment;

import com.norsavik.android.comment.model.bean.Comment;
import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;

import java.util.List;

public interface BaseCommentDetailContract {
    interface View extends BaseView {
        void onVoteResult(int position, Comment comment);
        void onCommentsLoaded(int total, List<Comment> comments, int page, boolean hasMore);
        void onLoadError(Throwable e);
    }

    interface Presenter<T extends View> extends BasePresenter<T> {
        void refreshComments(int type, long id);
        /**
         * Loads only if a comment change was seen since the last successful load.
         */
        void refreshIfNeeded(int type, long id);
        void subscribeToEvents(int type, long id);
        void loadComments(int type, long id);
        void likeComment(int floor, Comment comment);
    }
}
