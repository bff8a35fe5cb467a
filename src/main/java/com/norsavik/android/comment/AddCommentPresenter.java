/*
 * Sends the add-comment and study-task-link requests for AddCommentActivity through the comment
 * API. Each request is composed with the shared RxUtils transformers and registered with
 * addDisposable. Errors from both calls go to the view's onNetworkError.
 */
package com.norsavik.android.comment;

import android.util.Log;

import com.norsavik.android.comment.model.bean.CommentEvent;
import com.norsavik.android.comment.model.http.CommentRetrofitHelper;
import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxBus;
import com.norsavik.android.libarch.utils.RxUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class AddCommentPresenter extends RxPresenter<AddCommentContract.View> implements AddCommentContract.Presenter {

    @Override
    public void addComment(final long id, final long type, String content) {
        addDisposable(CommentRetrofitHelper.getInstance().getCommentApis().addNewComment(id, type, content)
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        // The CommentEvent goes out on RxBus before the view is told, so any
                        // content page whose presenter subscribed marks itself for reload before
                        // this screen finishes.
                        CommentEvent event = new CommentEvent();
                        RxBus.getInstance().post(event);

                        // s is the value the view parses as the new comment id and then uses for
                        // the study-task links.
                        view.onCommentSubmitted(s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        view.onNetworkError(throwable);
                    }
                }));
    }

    @Override
    public void updateStudyTaskComment(long cid, long studyTaskId) {
        addDisposable(CommentRetrofitHelper.getInstance().getCommentApis().updateStudyTaskComment(cid, studyTaskId)
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        // A successful link is only logged; the screen is not notified of it.
                        Log.d("d", s + "");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        view.onNetworkError(throwable);
                    }
                }));
    }
}
