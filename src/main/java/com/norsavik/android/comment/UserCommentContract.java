/*
 * Pairs the comment-list screen with its presenter: the presenter loads pages and pushes them
 * through showComments, and the screen calls refresh, loadMore, subscribeEvents and
 * refreshIfNeeded.
 */
package com.norsavik.android.comment;

import com.norsavik.android.comment.model.bean.CommentBean;
import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;

import java.util.List;

public interface UserCommentContract {
    interface View extends BaseView {
        void showComments(int count, List<CommentBean> dataList, int page, boolean canLoadMore);
    }
    interface Presenter extends BasePresenter<View> {
        void refresh();
        void subscribeEvents();
        void loadMore();
        void refreshIfNeeded();
    }
}
