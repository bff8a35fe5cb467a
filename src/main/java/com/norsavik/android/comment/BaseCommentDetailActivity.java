/*
 * Base screen for a content page's comment section: a subclass supplies the content type and id
 * and calls setupViews or setupCommentSection with its own views. The adapter's click callbacks
 * route to the comment detail, reply, full list and add-comment screens, or to the presenter for
 * likes. The presenter answers through onCommentsLoaded, onLoadError and onVoteResult, which
 * update the list, the count text, the empty-placeholder view and a divider decoration.
 */
package com.norsavik.android.comment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.comment.model.bean.Comment;
import com.norsavik.android.core.utils.ZQAppTracer;
import com.norsavik.android.libarch.permission.PermissionActivity;
import com.norsavik.android.liblist.RefreshRecyclerView;

import java.util.List;

public abstract class BaseCommentDetailActivity<T extends BaseCommentDetailContract.Presenter>
        extends PermissionActivity<T>
        implements BaseCommentDetailContract.View, FloorCommentAdapter.OnCommentClickListener {

    protected RefreshRecyclerView recyclerView;
    private TextView countTextView;
    private FloorCommentAdapter adapter;
    private TextView goCommentTextView;
    private TextView commentHolderView;
    private CommentDividerItemDecoration itemDecoration;
    private String traceFrom;

    protected abstract int getContentType();

    protected abstract long getContentId();

    /**
     * Navigates by the same route and group that AddCommentActivity declares, putting the id as a
     * string because that screen parses it with Long.parseLong.
     */
    private void openAddCommentPage(String from, View view) {
        ARouter.getInstance()
                .build("/comment/add", "auth")
                .withString("trace_from", from)
                .withInt(AddCommentActivity.TYPE_KEY, getContentType())
                .withString(AddCommentActivity.CONTENT_ID_KEY, String.valueOf(getContentId()))
                .navigation();
    }

    @Override
    public void onLoadError(Throwable e) {
        // Same placeholder and decoration handling as onCommentsLoaded; the decoration is removed
        // before being added again so repeated loads leave one copy attached.
        if (adapter.getItemCount() > 0) {
            commentHolderView.setVisibility(View.GONE);
            recyclerView.removeDecoration(itemDecoration);
            recyclerView.addDecoration(itemDecoration);
        } else {
            commentHolderView.setVisibility(View.VISIBLE);
            recyclerView.removeDecoration(itemDecoration);
        }
        // After a failure, load-more stays off until a later successful load passes its own
        // hasMore.
        recyclerView.setHasMoreData(false);
    }

    @Override
    public void onItemClick(int floor, Comment comment) {
        CommentDetailActivity.start(this, comment);
    }

    /**
     * Only wires the views, the adapter and the add-comment button; it neither enables load-more
     * nor requests comments, which setupCommentSection adds.
     */
    protected void setupViews(RefreshRecyclerView recyclerView, TextView countTextView, TextView goCommentTextView, TextView commentHolderView, String trace) {
        this.recyclerView = recyclerView;
        this.countTextView = countTextView;
        this.goCommentTextView = goCommentTextView;
        this.commentHolderView = commentHolderView;
        // Kept for onMoreClick, which hands it to the full comment list.
        this.traceFrom = trace;
        itemDecoration = new CommentDividerItemDecoration(this);
        adapter = new FloorCommentAdapter(this, false);
        adapter.setOnCommentClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        goCommentTextView.setOnClickListener(v -> openAddCommentPage(trace, v));
    }

    /**
     * The comment section as a content page shows it: setupViews, the next page as the list reaches its end, and a
     * reload when the page comes back after a comment was added (onStart).
     */
    protected void setupCommentSection(RefreshRecyclerView recyclerView, TextView countTextView, TextView goCommentTextView, TextView commentHolderView, String trace) {
        setupViews(recyclerView, countTextView, goCommentTextView, commentHolderView, trace);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setRefreshListener(new RefreshRecyclerView.RefreshListener() {
            @Override
            public void onLoadMore() {
                presenter.loadComments(getContentType(), getContentId());
            }
        });
        presenter.subscribeToEvents(getContentType(), getContentId());
        presenter.refreshComments(getContentType(), getContentId());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads only when the presenter saw a CommentEvent since its last successful load; on
        // the first start that flag is still false, so no extra request is made.
        presenter.refreshIfNeeded(getContentType(), getContentId());
    }

    @Override
    public void onVoteResult(int position, Comment comment) {
        recyclerView.refreshItem(position - 1);
        String resourceType;
        // Maps the content type to the tracker label as AddCommentActivity does: 1 and 7 are
        // "book", 6 and 8 are "url", and anything else is "none".
        switch (comment.getContentType().intValue()) {
            case 2://新闻
                resourceType = "news";
                break;
            case 1:
            case 7:
                resourceType = "book";
                break;
            case 4:
                resourceType = "file";
                break;
            case 3:
                resourceType = "video";
                break;
            case 6:
            case 8:
                resourceType = "url";
                break;
            default:
                resourceType = "none";
                break;
        }
        // The presenter has already flipped isLike to "y" or "n" before calling here, so "y" means
        // the comment was just liked. Only likes are traced, while the toast covers both
        // directions.
        if (comment.getIsLike().equals("y")) {
            ZQAppTracer.Companion.create("v4_comment_getthumb").setResourceId(comment.getId()).setResourceType(resourceType).report();
        }
        showToast(comment.getIsLike().equals("y") ? R.string.comment_vote_success : R.string.comment_vote_cancel);
    }

    @Override
    public void onCommentsLoaded(int total, List<Comment> comments, int page, boolean hasMore) {
        countTextView.setText(getString(R.string.comment_count, total));
        // Page 1 replaces the adapter's data and later pages append: a refresh restarts the
        // presenter at page 1, and each scroll to the end asks for the next page.
        if (page == 1) {
            adapter.updateData(comments);
        } else {
            adapter.addComments(comments);
        }
        if (adapter.getItemCount() > 0) {
            commentHolderView.setVisibility(View.GONE);
            recyclerView.removeDecoration(itemDecoration);
            recyclerView.addDecoration(itemDecoration);
        } else {
            commentHolderView.setVisibility(View.VISIBLE);
            recyclerView.removeDecoration(itemDecoration);
        }
        recyclerView.setHasMoreData(hasMore);
    }

    @Override
    public void onItemLongClick(int floor, Comment comment) {

    }

    @Override
    public void onMoreClick(int floor, Comment comment) {
        // Opens the full list for this page's content; the clicked floor and comment are not used.
        CommentListActivity.start(this, getContentId(), getContentType(), traceFrom);
    }

    @Override
    public void onReplyClick(int floor, Comment comment) {
        CommentDetailActivity.startForReply(this, comment, true);
    }

    @Override
    public void onLikeClick(int floor, Comment comment) {
        // The result comes back through onVoteResult, with this floor as the position.
        presenter.likeComment(floor, comment);
    }


}
