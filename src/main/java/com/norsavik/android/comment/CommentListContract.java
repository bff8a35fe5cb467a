/*
 * Defines the view and presenter roles for the comment list, where the presenter loads pages and
 * toggles likes and the view receives the flattened comment rows.
 */
package com.norsavik.android.comment;

import com.norsavik.android.comment.model.bean.Comment;
import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;

import java.util.List;

public interface CommentListContract {

    interface View extends BaseView {

        /**
         * currentPage equal to 1 means the data replaces the list; hasMore false means the data
         * already ends with an end marker row.
         */
        void onCommentsLoaded(int total, List<Comment> data, int currentPage, boolean hasMore);

        /**
         * 更新对评论的点赞数，以及修改点赞状体
         */
        void onVoteResult(int position, Comment data);
    }

    /**
     * Content type and id are passed into each call rather than stored by the presenter.
     */
    interface Presenter extends BasePresenter<View> {

        void refresh(int contentType, long contentId);

        void toggleLike(int position, Comment comment);

        void loadMore(int contentType, long contentId);

        /**
         * 初始化完成后，处理RxBus事件
         */
        void subscribeEvents(int contentType, long contentId);

        /**
         * 重新回到界面，如果有事件，进行刷新
         */
        void refreshIfNeeded(int contentType, long contentId);
    }
}
