/*
 * Loads pages of floor comments and flattens each top-level comment, its replies and an optional
 * load-more marker into one row list for the view. It tracks the current page, advancing it on
 * load-more and rolling it back on failure. Liking a comment calls the API, flips the local like
 * state and posts a CommentEvent on RxBus. The subscription from subscribeEvents turns any
 * CommentEvent into the hasNewComment flag, which refreshIfNeeded uses to reload page 1. Every
 * request and subscription is registered through addDisposable.
 */
package com.norsavik.android.comment;

import com.norsavik.android.comment.model.bean.Comment;
import com.norsavik.android.comment.model.bean.CommentEvent;
import com.norsavik.android.comment.model.bean.FloorCommentBean;
import com.norsavik.android.comment.model.http.CommentRetrofitHelper;
import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxBus;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libnet.bean.PageDataBean;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class CommentListPresenter extends RxPresenter<CommentListContract.View> implements CommentListContract.Presenter {

    /**
     * 1-based page number; loadMore raises it before the request and onLoadError lowers it again.
     */
    private int currentPage = 1;
    private static final int PAGE_SIZE = 20;
    /**
     * Set by any CommentEvent, including the one toggleLike posts itself, and cleared whenever a
     * page loads.
     */
    private boolean hasNewComment = false;
    /**
     * A floor whose reply count exceeds this gets a load-more row; the replies themselves are
     * added as delivered.
     */
    private static final int MAX_VISIBLE_REPLIES = 3;

    @Override
    public void refresh(int contentType, long bookId) {
        currentPage = 1;
        requestComments(contentType, bookId);
    }

    @Override
    public void toggleLike(final int position, final Comment comment) {
        addDisposable(CommentRetrofitHelper.getInstance().getCommentApis().thumbsUp(comment.getId())
                .compose(RxUtils.ioToMainTransformer()) // 线程切换
                .compose(RxUtils.unwrapApiResponse()) // 剥壳
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        CommentEvent commentEvent = new CommentEvent();
                        // Because this presenter listens to RxBus too, this post marks the list
                        // stale, so the next onStart reloads it.
                        RxBus.getInstance().post(commentEvent);
                        // A null or n value counts as not liked. Example: isLike n with 5 likes
                        // becomes y with 6; y with 6 becomes n with 5.
                        boolean like = comment.getIsLike() == null || comment.getIsLike().equals("n");
                        comment.setIsLike(like ? "y" : "n");
                        long count = comment.getCommentLike();
                        comment.setCommentLike( count + (like ? 1 : -1));
                        view.onVoteResult(position, comment);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onNetworkError(throwable);
                    }
                }));
    }

    @Override
    public void loadMore(int contentType, long bookId) {
        // The page advances before the request; if it fails, onLoadError moves it back so the same
        // page is retried.
        currentPage += 1;
        requestComments(contentType, bookId);
    }

    @Override
    public void refreshIfNeeded(int contentType, long contentId) {
        if (hasNewComment) {
            refresh(contentType, contentId);
        }
    }

    @Override
    public void subscribeEvents(int contentType, long contentId) {
        // Every RxBus event reaches onEventReceived, but only CommentEvent has an effect.
        addDisposable(RxBus.getInstance().toFlowable().subscribe(event -> onEventReceived(event)));
    }

    private void onEventReceived(Object event) throws Exception {
        if (event instanceof CommentEvent) {
            hasNewComment = true;
        }
    }

    private void requestComments(int contentType, long id) {

        // A one-element array lets the map function pass the page total to the subscriber lambda,
        // which can only capture effectively final variables.
        final int[] total = new int[1];
        addDisposable(CommentRetrofitHelper.getInstance().getCommentApis()
                .getContentCommentList(id, contentType, currentPage, PAGE_SIZE)
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .map(new Function<PageDataBean<FloorCommentBean>, List<Comment>>() {
                    @Override
                    public List<Comment> apply(PageDataBean<FloorCommentBean> floorCommentBeanPageDataBean) {
                        List<Comment> list = new ArrayList<>();

                        // flatten each floor: the comment, its replies, then a load-more item if replies were cut
                        for (FloorCommentBean floorComment : floorCommentBeanPageDataBean.getRows()) {
                            Comment comment = floorComment.parse();
                            // Row types come from FloorCommentAdapter, and the divider decoration
                            // also chooses spacing by these types.
                            comment.setType(FloorCommentAdapter.TYPE_MAIN_COMMENT);
                            list.add(comment);

                            // A floor without replies gets no reply rows and no load-more row.
                            if (floorComment.getViceComments() == null) {
                                continue;
                            }

                            for (FloorCommentBean vice : floorComment.getViceComments()) {
                                Comment view = vice.parse();
                                // Each reply and load-more row keeps a reference to its top-level
                                // comment.
                                view.setParentComment(comment);
                                view.setType(FloorCommentAdapter.TYPE_SUB_COMMENT);
                                list.add(view);
                            }

                            // Example: a count of 5 exceeds 3, so a load-more row follows the
                            // replies.
                            if (floorComment.getCount() > MAX_VISIBLE_REPLIES) {
                                Comment loadMoreView = new Comment();
                                loadMoreView.setParentComment(comment);
                                loadMoreView.setType(FloorCommentAdapter.TYPE_SUB_MORE_COMMENT);
                                list.add(loadMoreView);
                            }
                        }

                        // The total counts top-level comments as reported by the server and is
                        // used for the hasMore check.
                        total[0] = floorCommentBeanPageDataBean.getTotal();

                        return list;
                    }
                }).subscribe(list -> onCommentsLoaded(total, list)
                        ,throwable -> onLoadError(throwable)
                ));
    }

    private void onCommentsLoaded(int[] total, List list) throws Exception {
        hasNewComment = false;
        // Example with 20 per page and a total of 45: page 2 gives 45 > 40, so more remain; page 3
        // gives 45 > 60, false, so the end row is added.
        boolean hasMore = total[0] > currentPage * PAGE_SIZE;
        if (!hasMore) {
            // The end marker row is added only on the last page, after all comment rows.
            Comment lastItem = new Comment();
            lastItem.setType(FloorCommentAdapter.TYPE_END);
            list.add(lastItem);
        }
        view.onCommentsLoaded(total[0], list, currentPage, hasMore);
    }

    private void onLoadError(Throwable throwable) throws Exception {
        // The page is never lowered below 1, so a failed refresh leaves it at 1.
        if (currentPage > 1) {
            currentPage -= 1;
        }
        view.onNetworkError(throwable);
    }
}
