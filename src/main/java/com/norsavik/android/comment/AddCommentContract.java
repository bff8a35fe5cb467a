/*
 * Declares the two sides of the add-comment screen: the view receives the new comment's id, and
 * the presenter submits comments and links them to study tasks.
 */
package com.norsavik.android.comment;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;

public interface AddCommentContract {
    interface View extends BaseView {
        void onCommentSubmitted(String s);
    }

    interface Presenter extends BasePresenter<View> {
        void addComment(long contentId, long type, String content);
        void updateStudyTaskComment(long commentId, long studyTaskId);
    }
}
