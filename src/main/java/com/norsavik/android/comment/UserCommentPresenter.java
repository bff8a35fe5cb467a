/*
 * Loads pages of comments for the view and tracks when the list has gone stale. refresh resets
 * page to 1 and loadMore bumps it, and both then call loadComments, which fetches that page on the
 * IO thread, unwraps the API response and delivers it on the main thread. Comment events from
 * RxBus set needsRefresh, which refreshIfNeeded checks on the view's onStart and each successful
 * load clears. Every subscription goes through addDisposable.
 */
package com.norsavik.android.comment;

import com.norsavik.android.comment.model.bean.CommentBean;
import com.norsavik.android.comment.model.bean.CommentEvent;
import com.norsavik.android.comment.model.http.CommentRetrofitHelper;
import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxBus;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libnet.bean.PageDataBean;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class UserCommentPresenter extends RxPresenter<UserCommentContract.View> implements UserCommentContract.Presenter{
    /**
     * Rows requested per page; it also drives the canLoadMore check.
     */
    private static final  int PAGE_SIZE = 20;
    /**
     * 1-based, shared by every load; loadMore raises it before the request is sent.
     */
    private int page = 1;
    private boolean needsRefresh = false;
    @Override
    public void refresh() {
        page = 1;
        loadComments();
    }

    private void loadComments(){
        addDisposable(CommentRetrofitHelper.getInstance()
                .getCommentApis()
                .getMyCommentList(page,PAGE_SIZE)
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(new Consumer<PageDataBean<CommentBean>>() {
                    @Override
                    public void accept(@NonNull PageDataBean<CommentBean> commentBeanPageDataBean) {
                        // Any successful reply clears the stale flag, even one with no rows.
                        needsRefresh = false;
                        if (commentBeanPageDataBean.getRows()!=null){
                            int total = commentBeanPageDataBean.getTotal();
                            // For example, with total 45, page 2 gives 40 < 45, so more can load,
                            // while page 3 gives 60 < 45, false.
                            boolean canLoadMore = page * PAGE_SIZE < total;
                            view.showComments(total,commentBeanPageDataBean.getRows(),page,canLoadMore);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        view.onNetworkError(throwable);
                    }
                })
        );
    }

    @Override
    public void subscribeEvents() {
        addDisposable(RxBus.getInstance().toObservable().subscribe(event -> onEvent(event)));
    }

    // A posted comment event marks the list stale; it is reloaded on the next start
    private void onEvent(Object event) throws Exception{
        if (event instanceof CommentEvent){
            needsRefresh = true;
        }
    }


    @Override
    public void loadMore() {
        page += 1;
        loadComments();
    }

    @Override
    public void refreshIfNeeded() {
        if (needsRefresh){
            refresh();
        }
    }
}
