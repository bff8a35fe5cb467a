/*
 * Drives the comment detail screen: it loads one main comment, pages through its replies, and
 * sends replies, deletes and likes. Every request is registered with addDisposable and delivers
 * its result to the view. Replies, deletes and likes also post a CommentEvent on RxBus, which
 * makes subscribed comment-section presenters reload on their next onStart. currentPage is shared
 * by refreshSubComments, loadNextSubComments and the error handler that rolls it back.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentDetailPresenter extends RxPresenter<CommentDetailContract.View> implements CommentDetailContract.Presenter {

    private static final int PAGE_SIZE = 20;
    /**
     * Starts at 1 and is set back to 1 by refreshSubComments; it never drops below 1.
     */
    private int currentPage = 1;

    private void loadSubComments(long cid) {
        // A one-element array carries the total from the map step to the subscriber, because the
        // captured local must be effectively final.
        final int[] totalCount = new int[1];
        addDisposable(CommentRetrofitHelper.getInstance().getCommentApis().getSubCommentList(cid, currentPage, PAGE_SIZE)
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .map(new Function<PageDataBean<FloorCommentBean>, List<Comment>>() {
                    @Override
                    public List<Comment> apply(PageDataBean<FloorCommentBean> floorCommentBeanPageDataBean) {
                        List<Comment> comments = new ArrayList<>();
                        for (FloorCommentBean bean : floorCommentBeanPageDataBean.getRows()) {
                            Comment child = bean.parse();
                            // Every reply row uses the detail type; unlike the content-page list,
                            // no more-replies or tail rows are added.
                            child.setType(FloorCommentAdapter.TYPE_SUB_DETAIL_COMMENT);
                            comments.add(child);
                        }
                        totalCount[0] = floorCommentBeanPageDataBean.getTotal();
                        return comments;
                    }
                })
                .subscribe(list -> handleSubCommentsLoaded(totalCount, list), e -> handleLoadError(e)));
    }

    private void handleDeleteSuccess(long cid, String s) throws Exception {
        CommentEvent commentEvent = new CommentEvent();
        // The event is posted before the view removes the comment, so content pages reload on
        // their next onStart.
        RxBus.getInstance().post(commentEvent);
        view.deleteComment(cid);
    }

    private void handleDeleteError(Throwable throwable) throws Exception {
        view.onNetworkError(throwable);
    }

    private void handleSubCommentsLoaded(int[] totalCount, List list) throws Exception {
        if (list != null) {
            // hasMore is total > page * 20: a total of 45 on page 2 gives 45 > 40, so there is
            // more to load, while on page 3 45 > 60 is false.
            view.onCommentsLoaded(totalCount[0], list, currentPage, totalCount[0] > currentPage * PAGE_SIZE);
        } else {
            // A null list is reported as an empty first page with nothing more.
            view.onCommentsLoaded(0, null, 1, false);
        }
    }

    private void handleLoadError(Throwable e) throws Exception {
        // Stepping back one page makes the next load-more ask for the failed page again; for
        // example, if page 3 fails, the next request is page 3 again. A failure on page 1 leaves
        // the counter at 1.
        if (currentPage > 1) {
            currentPage--;
        }
        view.onNetworkError(e);
    }

    private void handleMainCommentLoaded(FloorCommentBean floorCommentBean) throws Exception {
        Comment comment = floorCommentBean.parse();
        comment.setType(FloorCommentAdapter.TYPE_MAIN_COMMENT);
        view.onMainCommentLoaded(comment);
    }

    private void handleMainCommentError(Throwable e) throws Exception {
        view.onNetworkError(e);
    }

    private void handleReplySuccess(String s) throws Exception {
        CommentEvent commentEvent = new CommentEvent();
        RxBus.getInstance().post(commentEvent);
        view.onReplyResult(true, "");
    }

    private void handleReplyError(Throwable throwable) throws Exception {
        // Reply failures go to onReplyResult with the error message instead of onNetworkError;
        // success passes an empty message.
        view.onReplyResult(false, throwable.getMessage());
    }

    @Override
    public void likeComment(int position, Comment comment) {
        addDisposable(CommentRetrofitHelper.getInstance().getCommentApis().thumbsUp(comment.getId())
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Unlike the content-page presenter, a like here posts a CommentEvent, so
                        // the content page reloads its comments when shown again.
                        CommentEvent commentEvent = new CommentEvent();
                        RxBus.getInstance().post(commentEvent);
                        // Same toggle as BaseCommentDetailPresenter: null or "n" becomes "y" with
                        // one more like, and anything else becomes "n" with one fewer.
                        boolean isLike = comment.getIsLike() == null || comment.getIsLike().equals("n");
                        comment.setIsLike(isLike ? "y" : "n");
                        comment.setCommentLike(comment.getCommentLike() + (isLike ? 1 : -1));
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
    public void deleteComment(long cid) {
        addDisposable(CommentRetrofitHelper.getInstance().getCommentApis().deleteComment(cid)
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(s -> handleDeleteSuccess(cid, s), e -> handleDeleteError(e)));
    }

    @Override
    public void loadNextSubComments(long cid) {
        // The page number advances before the request and is rolled back when the request fails.
        currentPage++;
        loadSubComments(cid);
    }

    @Override
    public void addReply(long contentId, int type, String content, long replyTo, long replyToFloor, long replyToSub) {
        Map<String, String> params = new HashMap<>();
        params.put("contentId", String.valueOf(contentId));
        params.put("contentType", String.valueOf(type));
        params.put("commentContent", content);
        if (replyTo != 0) {
            params.put("viceEuid", String.valueOf(replyTo));
        }
        // id and firstId are always sent, as "0" when the caller passes 0.
        params.put("id", String.valueOf(replyToFloor));
        params.put("firstId", String.valueOf(replyToSub));
        addDisposable(CommentRetrofitHelper.getInstance().getCommentApis().replayComment(params)
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(s -> handleReplySuccess(s), e -> handleReplyError(e)));
    }

    @Override
    public void loadMainComment(long cid) {
        addDisposable(CommentRetrofitHelper.getInstance().getCommentApis().getMainCommentDetail(cid, 1,1)
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(bean -> handleMainCommentLoaded(bean), e -> handleMainCommentError(e)));
    }

    @Override
    public void refreshSubComments(long cid) {
        // Restarts paging at page 1 without the increment that loadNextSubComments does.
        currentPage = 1;
        loadSubComments(cid);
    }
}
