/*
 * Loads a content item's comments page by page and flattens each floor into adapter rows: the main
 * comment, its preview replies, an optional more-replies row, and a tail row per page. currentPage
 * and needsRefresh are shared across calls. refreshComments restarts paging, loadComments advances
 * it, subscribeToEvents sets the flag on any CommentEvent from RxBus, and refreshIfNeeded reads
 * that flag.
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

public class BaseCommentDetailPresenter<T extends BaseCommentDetailContract.View>
        extends RxPresenter<T>
        implements BaseCommentDetailContract.Presenter<T> {
    /**
     * Set by any CommentEvent once subscribeToEvents has run, and cleared by every successful
     * load.
     */
    private boolean needsRefresh = false;
    /**
     * 0 means nothing has been loaded yet; loadComments increments before requesting, so the first
     * request asks for page 1.
     */
    private int currentPage = 0;
    /**
     * A floor whose reply count exceeds this gets a more-replies row after its listed replies.
     */
    private static final int SUB_COMMENT_PREVIEW_COUNT = 3;
    private static final int PAGE_SIZE = 20;

    private void handleCommentsLoaded(int[] totalCount, boolean[] hasMore, List comments) throws Exception {
        needsRefresh = false;
        view.onCommentsLoaded(totalCount[0], comments, currentPage, hasMore[0]);
    }

    private void handleLoadError(Throwable e) throws Exception {
        view.onLoadError(e);
    }

    @Override
    public void likeComment(int position, Comment comment) {
        addDisposable(CommentRetrofitHelper.getInstance().getCommentApis().thumbsUp(comment.getId())
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Flips the local like state only after the request succeeds. Null or "n"
                        // becomes "y" with one more like (for example 4 to 5), and any other value
                        // becomes "n" with one fewer.
                        boolean isLike = comment.getIsLike() == null || comment.getIsLike().equals("n");
                        comment.setIsLike(isLike ? "y" : "n");
                        comment.setCommentLike(comment.getCommentLike() + (isLike ? 1 : -1));
                        // Unlike CommentDetailPresenter.likeComment, no CommentEvent is posted
                        // here.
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
    public void refreshIfNeeded(int type, long id) {
        if (needsRefresh) {
            refreshComments(type, id);
        }
    }

    @Override
    public void subscribeToEvents(int type, long id) {
        addDisposable(RxBus.getInstance().toFlowable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (o instanceof CommentEvent) {
                    // Only marks the flag; the reload waits for refreshIfNeeded, which the
                    // activity calls from onStart.
                    needsRefresh = true;
                }
            }
        }));
    }

    @Override
    public void loadComments(int type, long id) {
        currentPage++;
        // One-element arrays let the map step hand the total and hasMore to the subscriber, since
        // locals captured by the inner class and the lambda must be effectively final.
        final int[] totalCount = new int[1];
        final boolean[] hasMore = new boolean[1];
        addDisposable(CommentRetrofitHelper.getInstance().getCommentApis().getContentCommentList(id, type, currentPage, PAGE_SIZE)
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .map(new Function<PageDataBean<FloorCommentBean>, List<Comment>>() {
                    @Override
                    public List<Comment> apply(PageDataBean<FloorCommentBean> floorCommentBeanPageDataBean) {
                        List<Comment> comments = new ArrayList<>();
                        for (FloorCommentBean bean : floorCommentBeanPageDataBean.getRows()) {
                            Comment parent = bean.parse();
                            parent.setType(FloorCommentAdapter.TYPE_MAIN_COMMENT);
                            comments.add(parent);
                            if (bean.getViceComments() != null) {
                                for (FloorCommentBean sub : bean.getViceComments()) {
                                    Comment child = sub.parse();
                                    child.setParentComment(parent);
                                    child.setType(FloorCommentAdapter.TYPE_SUB_COMMENT);
                                    comments.add(child);
                                }
                                // Added only when the server returned a reply list at all. A count
                                // of 5 with 3 listed replies gives the parent, 3 reply rows, then
                                // one more-replies row linked to the parent.
                                if (bean.getCount() > SUB_COMMENT_PREVIEW_COUNT) {
                                    Comment extra = new Comment();
                                    extra.setParentComment(parent);
                                    extra.setType(FloorCommentAdapter.TYPE_SUB_MORE_COMMENT);
                                    comments.add(extra);
                                }
                            }
                        }

                        //添加列表尾部
                        if (floorCommentBeanPageDataBean.getTotal() > PAGE_SIZE) {
                            // Every page gets a tail row: with a total of 45 each page ends in a
                            // see-more row, with 12 it ends in an end row, and with 0 there is no
                            // tail.
                            Comment see_more = new Comment();
                            see_more.setType(FloorCommentAdapter.TYPE_MAIN_MORE_COMMENT);
                            comments.add(see_more);
                        } else if (floorCommentBeanPageDataBean.getTotal() > 0) {
                            Comment end = new Comment();
                            end.setType(FloorCommentAdapter.TYPE_END);
                            comments.add(end);
                        }

                        totalCount[0] = floorCommentBeanPageDataBean.getTotal();
                        // With a total of 45, page 1 gives 20 < 45 (true), page 2 gives 40 < 45
                        // (true), and page 3 gives 60 < 45 (false), which stops load-more.
                        hasMore[0] = currentPage * PAGE_SIZE < floorCommentBeanPageDataBean.getTotal();
                        return comments;
                    }
                })
                .subscribe(comments -> handleCommentsLoaded(totalCount, hasMore, comments), e -> handleLoadError(e)));
    }

    @Override
    public void refreshComments(int type, long id) {
        // Reset to 0 because loadComments increments first, so this fetches page 1.
        currentPage = 0;
        loadComments(type, id);
    }

}
