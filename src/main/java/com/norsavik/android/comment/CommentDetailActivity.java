/*
 * Keeps the floor's main comment and the replies loaded so far, and rebuilds the adapter rows from
 * both after every change. A refresh asks the presenter for the main comment and for the first
 * reply page, and load-more asks for later pages. The answers arrive in onMainCommentLoaded and
 * onCommentsLoaded. replyTarget records which row the reply box answers, and sendReply sends
 * reply-to ids only when that row is not the main comment. Reply, like and delete results come
 * back through the other view callbacks, which reload the floor, redraw one row or drop a reply.
 */
package com.norsavik.android.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norsavik.android.comment.model.bean.Comment;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.liblist.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One comment floor: the main comment, its replies page by page, a reply box and likes. Opened with the floor's
 * main comment or with one of its rows (a reply or a "more replies" row carries the floor as its parent). A long
 * press on one's own comment offers to delete it in a SettingBottomDialog.
 */
public class CommentDetailActivity extends BaseActivity<CommentDetailContract.Presenter>
        implements CommentDetailContract.View, FloorCommentAdapter.OnCommentClickListener, RefreshRecyclerView.RefreshListener {

    /**
     * Id of the only item in the long-press menu. The click handler does not check it because
     * there is nothing else to pick.
     */
    private static final int MENU_DELETE = 1;

    private RefreshRecyclerView refreshRecyclerView;
    private FloorCommentAdapter adapter;
    private EditText replyEditText;
    private Comment mainComment;
    /**
     * The row the next reply answers. When it is the same object as mainComment, the reply goes to
     * the floor itself. It is reset to mainComment after a successful reply and whenever the main
     * comment reloads.
     */
    private Comment replyTarget;
    /**
     * Replies from every page loaded so far. Page 1 replaces them and later pages append to them.
     */
    private final List<Comment> replies = new ArrayList<>();
    /**
     * Created on the first long press and reused after that. showFor hands it the comment the
     * delete applies to.
     */
    private SettingBottomDialog<Comment> settingDialog;

    public static void start(Context context, Comment comment) {
        startForReply(context, comment, false);
    }

    /**
     * reply set to true puts focus on the reply box as soon as the screen opens.
     */
    public static void startForReply(Context context, Comment comment, boolean reply) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra("comment", comment);
        intent.putExtra("reply", reply);
        context.startActivity(intent);
    }

    public static void startWithReply(Context context, Comment comment, boolean reply) {
        startForReply(context, comment, reply);
    }

    @Override
    public void setPresenter() {
        presenter = new CommentDetailPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        initToolBar(R.string.comment_detail);
        Comment comment = (Comment) getIntent().getSerializableExtra("comment");
        // Precondition: the Intent carries a "comment" extra, which startForReply always puts. A
        // row that has a parent (a reply or a "more replies" row) opens its floor instead of
        // itself.
        mainComment = comment.getParentComment() != null ? comment.getParentComment() : comment;
        replyTarget = mainComment;

        replyEditText = findViewById(R.id.comment_reply_et);
        findViewById(R.id.comment_reply_send).setOnClickListener(v -> sendReply());
        if (getIntent().getBooleanExtra("reply", false)) {
            replyEditText.requestFocus();
        }

        adapter = new FloorCommentAdapter(this, true);
        adapter.setOnCommentClickListener(this);
        refreshRecyclerView = findViewById(R.id.refresh_layout);
        refreshRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshRecyclerView.setAdapter(adapter);
        refreshRecyclerView.setLoadMoreEnabled(true);
        // The refresh listener is set before autoRefresh so that the refresh it starts reaches
        // onRefresh.
        refreshRecyclerView.setRefreshListener(this);
        refreshRecyclerView.addItemDecoration(new CommentDividerItemDecoration(this));
        refreshRecyclerView.autoRefresh();
    }

    private void sendReply() {
        String content = replyEditText.getText().toString();
        // Text that is only whitespace is refused with an error on the field. Otherwise the
        // untrimmed text is sent.
        if (TextUtils.isEmpty(content.trim())) {
            replyEditText.setError(getString(R.string.comment_request_content));
            return;
        }
        // This is a reference comparison. Tapping the main comment row sets replyTarget back to
        // mainComment, so toUserId and the reply-to id go out as 0.
        boolean toReply = replyTarget != mainComment;
        presenter.addReply(mainComment.getContentId(), mainComment.getContentType(), content,
                toReply ? replyTarget.getUserId() : 0, mainComment.getId(), toReply ? replyTarget.getId() : 0);
    }

    private void showRows() {
        List<Comment> rows = new ArrayList<>();
        // The main comment comes first and the replies follow in load order, so adapter position 0
        // is always the main comment.
        rows.add(mainComment);
        rows.addAll(replies);
        adapter.updateData(rows);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Two separate requests. Each answer calls showRows on its own, so the list can redraw
        // twice per refresh.
        presenter.loadMainComment(mainComment.getId());
        presenter.refreshSubComments(mainComment.getId());
    }

    @Override
    public void onLoadMore() {
        presenter.loadNextSubComments(mainComment.getId());
    }

    @Override
    public void onMainCommentLoaded(Comment comment) {
        // Replacing the main comment also resets replyTarget, so a target chosen before the
        // refresh is dropped.
        mainComment = comment;
        replyTarget = comment;
        showRows();
    }

    @Override
    public void onCommentsLoaded(int total, List<Comment> comments, int curPage, boolean hasMore) {
        // Page 1 means a refresh, so the old replies are cleared. A null list on any page only
        // re-renders, and finishLoad(hasMore) decides whether load-more stays available.
        if (curPage == 1) {
            replies.clear();
        }
        if (comments != null) {
            replies.addAll(comments);
        }
        showRows();
        refreshRecyclerView.finishLoad(hasMore);
    }

    @Override
    public void onReplyResult(boolean success, String msg) {
        if (success) {
            replyEditText.setText("");
            // After a successful send, the target goes back to the floor and autoRefresh reloads
            // the floor through onRefresh, which brings in the new reply.
            replyTarget = mainComment;
            showToast(R.string.comment_success);
            refreshRecyclerView.autoRefresh();
        } else {
            showToast(msg);
        }
    }

    @Override
    public void deleteComment(long cid) {
        // Deleting the main comment removes the floor, so the screen closes instead of redrawing.
        if (cid == mainComment.getId()) {
            finish();
            return;
        }
        for (Comment reply : replies) {
            if (reply.getId() == cid) {
                replies.remove(reply);
                // Only the first match is removed. Stopping right after remove also keeps the
                // for-each from continuing over a list it has just modified.
                break;
            }
        }
        showRows();
    }

    @Override
    public void onVoteResult(int position, Comment comment) {
        // Only the voted row is redrawn. The toast reads isLike after the change: "y" shows the
        // success message and anything else shows the cancel message.
        refreshRecyclerView.notifyItemChanged(position);
        showToast("y".equals(comment.getIsLike()) ? R.string.comment_vote_success : R.string.comment_vote_cancel);
    }

    @Override
    public void onItemClick(int position, Comment comment) {
        onReplyClick(position, comment);
    }

    @Override
    public void onReplyClick(int position, Comment comment) {
        replyTarget = comment;
        // The hint names the user being answered. Choosing the main comment row restores the
        // default hint.
        replyEditText.setHint(comment == mainComment ? getString(R.string.comment_hint)
                : getString(R.string.comment_reply_to, comment.getUserName(), ""));
        replyEditText.requestFocus();
    }

    @Override
    public void onLikeClick(int position, Comment comment) {
        presenter.likeComment(position, comment);
    }

    @Override
    public void onItemLongClick(int position, Comment comment) {
        Long userId = comment.getUserId();
        // Only the comment's author gets the menu. A comment with no user id never shows it.
        if (userId == null || userId != UserManager.Companion.getInstance2().getUserInfo().getUserId()) {
            return;
        }
        if (settingDialog == null) {
            settingDialog = new SettingBottomDialog<>(this);
            settingDialog.setMenuItems(Collections.singletonList(
                    new SettingBottomDialog.SettingMenuItem<>(MENU_DELETE, getString(R.string.comment_delete))));
            settingDialog.setSettingItemClickListener(menuItem -> {
                settingDialog.dismiss();
                // The comment to delete comes from menuItem.getData(), which holds the comment
                // passed to showFor.
                presenter.deleteComment(menuItem.getData().getId());
            });
        }
        settingDialog.showFor(comment);
    }

    @Override
    public void onMoreClick(int position, Comment comment) {
    }

    @Override
    public void onNetworkError(Throwable error) {
        super.onNetworkError(error);
        // Stops the refresh or load-more indicator after a failed request, so the user can pull
        // again.
        refreshRecyclerView.stopLoading();
    }
}
