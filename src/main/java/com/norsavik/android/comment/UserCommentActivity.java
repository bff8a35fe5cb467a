/*
 * Shows a pull-to-refresh list of comment entries supplied by its presenter, each row linking to
 * the content it was written on. onCreate inflates the layout, then initViews wires the
 * RefreshRecyclerView to CommentAdapter and to this activity as refresh listener, starts a refresh
 * and has the presenter subscribe to events. The presenter calls back into showComments, which
 * fills the comments list that the adapter reads, or into onNetworkError. onStart reloads only
 * when the presenter has flagged the list stale. Tapping a row navigates by content type and
 * reports a tracking event.
 */
package com.norsavik.android.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.norsavik.android.comment.model.bean.CommentBean;
import com.norsavik.android.core.utils.ZQAppTracer;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.liblist.DividerItemDecoration;
import com.norsavik.android.liblist.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with ARouter under this path; the static start method opens the same screen with a
 * plain explicit Intent.
 */
@Route(path = "/comment/user", name = "用户评论页面")
public class UserCommentActivity extends BaseActivity<UserCommentContract.Presenter> implements UserCommentContract.View, RefreshRecyclerView.RefreshListener {

    RefreshRecyclerView refreshRecyclerView;
    /**
     * Backing store shared by showComments, which writes it, and CommentAdapter, which reads it
     * for counts and binding.
     */
    List<CommentBean> comments = new ArrayList<>();

    CommentAdapter adapter;

    /**
     * Must run after setContentView, because it looks up refresh_layout. The listener, empty view
     * and adapter are set before startRefresh, so any callback the refresh fires already reaches
     * this activity and has an adapter to fill.
     */
    private void initViews() {
        initToolBar(getString(R.string.user_info_comment));
        adapter = new CommentAdapter();
        refreshRecyclerView = (RefreshRecyclerView) findViewById(R.id.refresh_layout);
        refreshRecyclerView.addItemDecoration(new DividerItemDecoration(this));
        refreshRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshRecyclerView.setRefreshListener(this);
        // The empty-state view is inflated against the list with attachToRoot false, so it gets
        // the list's layout params without being added twice.
        refreshRecyclerView.setViewHolder(LayoutInflater.from(this).inflate(R.layout.recyclerview_user_comment_empty, refreshRecyclerView, false));
        refreshRecyclerView.setAdapter(adapter);
        // Load-more starts disabled; after each page, showComments passes canLoadMore to
        // finishLoad.
        refreshRecyclerView.setLoadMoreEnabled(false);
        refreshRecyclerView.startRefresh();
        // Called once per activity creation, so each new instance adds one more event subscription
        // to the presenter.
        presenter.subscribeEvents();
    }

    /**
     * Works from any Context; a non-Activity context may need FLAG_ACTIVITY_NEW_TASK, which is not
     * set here.
     */
    public static void start(Context c){
        Intent intent = new Intent();
        intent.setClass(c,UserCommentActivity.class);
        c.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    @Override
    public void showComments(int count, List<CommentBean> dataList, int page, boolean canLoadMore) {
        // Page 1 always empties the list first. Otherwise a zero count, or a null or empty page,
        // leaves the current list untouched. finishLoad still runs either way.
        if (page == 1) {
            comments.clear();
        }
        if (count > 0 && dataList !=null && dataList.size()>0){
            // Later pages append, so delivering the same page twice would duplicate rows.
            comments.addAll(dataList);
        }
        refreshRecyclerView.finishLoad(canLoadMore);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_comment);
        initViews();
    }

    @Override
    public void onNetworkError(Throwable throwable) {
        super.onNetworkError(throwable);
        // Base handling runs first, then the list switches to its error state.
        refreshRecyclerView.showError();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start after creation the presenter's stale flag is still false, so this
        // adds no second load on top of the one from initViews.
        presenter.refreshIfNeeded();
    }

    @Override
    public void setPresenter() {
        this.presenter = new UserCommentPresenter();
    }


    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    /**
     * Inner class, so it reads the activity's comments list directly; getItemCount is always its
     * current size.
     */
    protected class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ItemViewHolder>{

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {

            CommentBean comment = comments.get(position);
            if (comment!=null) {
                String time = comment.getUpdateTime();
                // Keeps only the text before the first space, so a value "A B" shows "A".
                String[] times = time.split(" ");
                if (times.length>=1){
                    holder.date.setText(times[0]);
                }else{
                    holder.date.setText(time);
                }
                holder.content.setText(comment.getCommentContent());
                holder.commentCount.setText(comment.count);
                holder.zanCount.setText(comment.commentLike);
                if (comment.getContentInfo()!=null){
                    holder.resource.setText(comment.getContentInfo().getResource());
                    Glide.with(UserCommentActivity.this).load(comment.getContentInfo().getCover()).into(holder.cover);
                    holder.bookName.setText(comment.getContentInfo().getContentTitle());
                } else {
                    holder.resource.setText("");
                    Glide.with(UserCommentActivity.this).load(R.drawable.book_cover_default).into(holder.cover);
                    holder.bookName.setText("");
                }
            }
            // A new listener is set on every bind so a recycled row opens its current comment;
            // rows with no comment or no content info ignore taps.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (comment == null || comment.getContentInfo() ==null){
                        return;
                    }
                    int type = comment.getContentType();
                    String contentId=comment.getContentInfo().getContentId();
                    String title=comment.getContentInfo().getContentTitle();
                    int bookType=comment.getContentInfo().getBookType();
                    // The route path comes from both the comment's content type and the content's
                    // bookType, and bookType is also passed on to the target.
                    ARouterUtils.INSTANCE.navigateToContent(ARouterUtils.INSTANCE.getPathByContentTypeExtended(type,bookType), contentId,title,bookType);
                    // Maps the content type to the tracker's resource type as the switch below
                    // does: types 1 and 7 give "audio" when bookType is 2 and "book" otherwise,
                    // and any unmatched type stays "none".
                    String rs= "none";
                    switch (type) {
                        case 1:
                        case 7:
                            rs= (2 == bookType) ? "audio" : "book";
                            break;
                        case 3:
                            rs= "video";
                            break;
                        case 6:
                        case 8:
                            rs= "url";
                            break;
                        case 4:
                            rs= "file";
                            break;
                        case 2:
                            rs= "news";
                            break;
                    }
                    // Reported after navigation starts, tagging the open as coming from the
                    // comment list.
                    ZQAppTracer.Companion
                            .create("v4_open_detail")
                            .setResourceId(contentId)
                            .setResourceType(rs)
                            .setFrom("comment")
                            .report();
                }
            });
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(UserCommentActivity.this).inflate(R.layout.recycler_mycomment_item,parent,false);
            return new ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder{
            TextView date;
            TextView content;
            TextView resource;
            ImageView cover;
            TextView bookName;
            View contentLayout;
            TextView commentCount;
            TextView zanCount;
            ItemViewHolder(View itemView) {
                super(itemView);
                cover =(ImageView) itemView.findViewById(R.id.comment_book_cover);
                // Placeholder cover shown until Glide loads one in onBindViewHolder.
                cover.setImageDrawable(UserCommentActivity.this.getResources().getDrawable(R.drawable.book_cover_default));
                date = (TextView) itemView.findViewById(R.id.comment_item_date);
                content = (TextView) itemView.findViewById(R.id.comment_item_content);
                bookName = (TextView) itemView.findViewById(R.id.book_name);
                contentLayout = itemView.findViewById(R.id.content_layout);
                resource = (TextView) itemView.findViewById(R.id.book_resource);
                commentCount = (TextView)itemView.findViewById(R.id.comment_count);
                zanCount = (TextView)itemView.findViewById(R.id.comment_zan);
            }
        }
    }

}
