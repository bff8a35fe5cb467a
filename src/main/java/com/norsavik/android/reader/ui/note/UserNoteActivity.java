/*
 * Lists the user's notes grouped by book, wiring a RefreshRecyclerView and MyNoteAdapter to the
 * presenter. Pull-to-refresh calls presenter.refresh and reaching the end calls loadMore. Results
 * come back through showNotes or showError, which switch between the list and a no-data view.
 * onResume reloads only when notes changed meanwhile, and tapping a book routes to that book's
 * note list.
 */
package com.norsavik.android.reader.ui.note;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.liblist.RefreshRecyclerView;
import com.norsavik.android.reader.R;
import com.norsavik.android.reader.model.bean.MyNoteBean;
import com.norsavik.android.reader.ui.widgets.DividerItemDecoration;

import java.util.List;

@Route(name = "书籍笔记", path = "/reader/note")
public class UserNoteActivity extends BaseActivity<UserNoteContract.Presenter>
        implements UserNoteContract.View, RefreshRecyclerView.RefreshListener, MyNoteAdapter.OnNoteClickListener {
    private RefreshRecyclerView refreshLayout;
    private MyNoteAdapter noteAdapter;

    private void initToolbarAndEvents() {
        initToolBar(getString(R.string.mynote_title));
        // Subscribes the presenter to bus events; this is what later lets refreshIfNeeded detect
        // changes.
        presenter.registerEvents();
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.refresh_layout);
        // The adapter and its click listener are in place before autoRefresh starts the first
        // load.
        noteAdapter = new MyNoteAdapter(this);
        noteAdapter.setListener(this);
        refreshLayout.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setAdapter(noteAdapter);
        refreshLayout.setLoadMoreEnabled(true);
        refreshLayout.addItemDecoration(new DividerItemDecoration(this));
        refreshLayout.setRefreshListener(this);
        // triggers the first load through onRefresh
        refreshLayout.autoRefresh();
    }

    public static void start(Context from) {
        Intent intent = new Intent();
        intent.setClass(from, UserNoteActivity.class);
        from.startActivity(intent);
    }

    @Override
    public void onBookClick(long bookId) {
        // Opens the per-book note list through ARouter, passing the id under the "book_id" key.
        ARouter.getInstance().build("/reader/notelist")
                .withLong("book_id", bookId)
                .navigation();
    }

    @Override
    public void showNotes(List<MyNoteBean> data, int curPage, boolean hasMore) {
        // Page 1 replaces the list and later pages append to it. finishLoad(hasMore) then decides
        // whether load-more stays enabled.
        if (curPage == 1) {
            noteAdapter.updateData(data);
        } else {
            noteAdapter.appendData(data);
        }
        refreshLayout.finishLoad(hasMore);
        refreshLayout.setVisibility(android.view.View.VISIBLE);
        findViewById(R.id.note_no_data).setVisibility(android.view.View.GONE);
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    @Override
    public void showError(Throwable throwable) {
        // Any error hides the list and shows the no-data view. A null throwable, which the
        // presenter sends when the total is zero, skips the network error message.
        refreshLayout.finishLoad(false);
        refreshLayout.setVisibility(android.view.View.GONE);
        findViewById(R.id.note_no_data).setVisibility(android.view.View.VISIBLE);
        if (throwable != null) {
            onNetworkError(throwable);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_note);
        initViews();
        initToolbarAndEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 only if a note event arrived since the last page-1 load.
        presenter.refreshIfNeeded();
    }

    @Override
    public void setPresenter() {
        presenter = new UserNotePresenter();
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }
}
