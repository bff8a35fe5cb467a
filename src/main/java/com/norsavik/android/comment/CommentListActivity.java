/*
 * Shows the comment list for one content item, whose id and type are read from the launching
 * intent. It wires a RefreshRecyclerView to a FloorCommentAdapter and the divider decoration.
 * Loading, paging and likes are delegated to the presenter, which calls back onCommentsLoaded and
 * onVoteResult. Event subscription starts once the views are built. onStart asks the presenter to
 * reload only if a comment event arrived since the last load.
 */
package com.norsavik.android.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavik.android.comment.model.bean.Comment;
import com.norsavik.android.core.utils.ZQAppTracer;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.liblist.RefreshRecyclerView;

import java.util.List;

/**
 * 书籍笔记列表 展示
 */
@Route(path = "/comment/list", name = "书籍笔记")
public class CommentListActivity extends BaseActivity<CommentListContract.Presenter>
	implements CommentListContract.View, FloorCommentAdapter.OnCommentClickListener, RefreshRecyclerView.RefreshListener {

	private RefreshRecyclerView refreshRecyclerView;
	private FloorCommentAdapter adapter;

	/**
	 * Content type sent to the API and to the add-comment screen; 0 when neither intent key is
	 * present.
	 */
	private int contentType = 0;
	private long contentId = 0;
	private String traceFrom;
	private View commentIcon;
	private CommentDividerItemDecoration itemDecoration;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		// Keys sent by start() and by the route (navigateToContent: content_id as a String, the type as sub_id).
		contentType = getIntent().getIntExtra("type", getIntent().getIntExtra("sub_id", 0));
		// content_id must be a numeric String extra; start() supplies it with String.valueOf, and
		// Long.parseLong throws if it is absent or not numeric.
		contentId = Long.parseLong(getIntent().getStringExtra("content_id"));
		traceFrom = getIntent().getStringExtra("trace_from");
		initViews();
		// Subscribing after initViews means events can mark the list stale while it is shown;
		// onStart then decides whether to reload.
		presenter.subscribeEvents(contentType, contentId);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to the screen, but a reload happens only after a
		// CommentEvent has been received.
		presenter.refreshIfNeeded(contentType, contentId);
	}

	@Override
	public void setPresenter() {
		presenter = new CommentListPresenter();
	}

	public void initViews() {
		initToolBar(R.string.comment_list);

		refreshRecyclerView = (RefreshRecyclerView) findViewById(R.id.refresh_layout);

		commentIcon = findViewById(R.id.comment_icon);
		// The add-comment screen gets the same id, type and trace source as this list.
		commentIcon.setOnClickListener(this::openAddComment);

		adapter = new FloorCommentAdapter(this, false);
		adapter.setOnCommentClickListener(this);
		adapter.setVisibilityByMode(commentIcon);

		refreshRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		refreshRecyclerView.setAdapter(adapter);
		refreshRecyclerView.setLoadMoreEnabled(true);
		refreshRecyclerView.setRefreshListener(this);

		itemDecoration = new CommentDividerItemDecoration(this);
		refreshRecyclerView.addItemDecoration(itemDecoration);
		refreshRecyclerView.autoRefresh();
	}

	private void openAddComment(View v) {

		AddCommentActivity.start(this, contentId, contentType, traceFrom);
	}

	/**
	 * The id is sent as a String because onCreate parses content_id from a String extra.
	 */
	public static void start(Context context, long bookId, int type, String traceFrom) {
		Intent intent = new Intent(context, CommentListActivity.class);
		intent.putExtra("content_id", String.valueOf(bookId));
		intent.putExtra("type", type);
		intent.putExtra("trace_from", traceFrom);
		context.startActivity(intent);
	}

	@Override
	public void onCommentsLoaded(int total, List<Comment> data, int currentPage, boolean hasMore) {
		// Page 1 replaces the adapter data; later pages are appended.
		if (currentPage == 1) {
			adapter.updateData(data);
		} else {
			adapter.addComments(data);
		}

		// Removing before adding keeps the decoration attached at most once; with no items it
		// stays removed.
		if (adapter.getItemCount() > 0) {
			refreshRecyclerView.removeItemDecoration(itemDecoration);
			refreshRecyclerView.addItemDecoration(itemDecoration);
		} else {
			refreshRecyclerView.removeItemDecoration(itemDecoration);
		}

		// hasMore tells the list whether further load-more requests should be made.
		refreshRecyclerView.finishLoad(hasMore);
	}

	@Override
	public void onItemClick(int position, Comment comment) {

		CommentDetailActivity.start(this, comment);
	}

	@Override
	public void onItemLongClick(int position, Comment comment) {
	}

	@Override
	public void onLikeClick(int position, Comment comment) {
		presenter.toggleLike(position, comment);
	}

	@Override
	public void onVoteResult(int position, Comment comment) {
		String source;
		// Maps the comment's content type to the source label sent with the like event; unknown
		// types report none.
		switch (comment.getContentType()) {
			case 1:  // 书籍
			case 7:
				source = "book";
				break;
			case 2:
				source = "news";
				break;
			case 3:
				source = "video";
				break;
			case 4:
				source = "file";
				break;
			case 6: // 网页链接
			case 8:
				source = "url";
				break;
			default:
				source = "none";
		}

		// The presenter sets isLike to y or n before calling this, so the value is non-null here,
		// and only a new like is reported.
		if (comment.getIsLike().equals("y")) {
			ZQAppTracer.Companion
				.create("v4_comment_getthumb")
				.setResourceId(comment.getId())
				.setResourceType(source)
				.report();
		}

		// Rebinds the row so the updated like count and state appear.
		refreshRecyclerView.notifyItemChanged(position);
		showToast(comment.getIsLike().equals("y") ? R.string.comment_vote_success : R.string.comment_vote_cancel);
	}

	@Override
	public void onReplyClick(int position, Comment comment) {
		CommentDetailActivity.startWithReply(this, comment, true);
	}

	@Override
	public void onMoreClick(int position, Comment comment) {

	}

	@Override
	public void onLoadMore() {
		presenter.loadMore(contentType, contentId);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		presenter.refresh(contentType, contentId);
	}

	@Override
	public void onNetworkError(Throwable error) {
		super.onNetworkError(error);
		// The presenter has already rolled back the page number on load errors, so this only stops
		// the loading indicator.
		refreshRecyclerView.stopLoading();
	}
}
