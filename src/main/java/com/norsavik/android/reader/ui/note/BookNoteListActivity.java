/*
 * Lists the saved notes of one book, whose id arrives as an intent extra. The activity asks
 * BookNoteListPresenter for the notes and shows them through BookNoteListAdapter, or shows the
 * empty layout on error. Edit and delete dialogs opened from the adapter report back here. Each
 * change is first written through BookDigestsAndNoteManager; on success the row at the adapter's
 * selected position is patched in place, or the whole list is reloaded when no row is selected.
 */
package com.norsavik.android.reader.ui.note;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libreader.readerview.bean.BookDigests;
import com.norsavik.android.libreader.readerview.popwindow.BookDigestsEditDialog;
import com.norsavik.android.reader.R;
import com.norsavik.android.reader.db.BookDigestsAndNoteManager;
import com.norsavik.android.reader.ui.widgets.BookDataDeleteDialog;
import com.norsavik.android.reader.ui.widgets.DividerItemDecoration;

import java.util.List;

/**
 * 笔记列表
 */

@Route(path = "/reader/notelist", name = "书籍笔记列表")
public class BookNoteListActivity extends BaseActivity<BookNoteListContract.Presenter>
        implements BookNoteListContract.View,BookDigestsEditDialog.OnSaveDigestsListener, BookDataDeleteDialog.OnBookDataDeleteListener {
    /**
     * Intent key that start writes and onCreate reads; a missing extra yields book id 0.
     */
    private static final String EXTRA_BOOK_ID = "book_id";
    private RecyclerView recyclerView;
    private BookNoteListAdapter adapter;
    private View emptyView;

    private long bookId = 0;

    @Override
    public void setPresenter() {
        presenter = new BookNoteListPresenter();
    }

    private void initViews() {
        bookId = getIntent().getLongExtra(EXTRA_BOOK_ID, 0L);
        recyclerView = findViewById(R.id.refresh_layout);
        emptyView = findViewById(R.id.empty_layout);
        adapter = new BookNoteListAdapter(this, false);
        adapter.setDeleteListener(this);
        adapter.setEditListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds the explicit intent that opens this screen for the given book id.
     */
    public static void start(Context context, long bookId) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.setClass(context, BookNoteListActivity.class);
        context.startActivity(intent);
    }

    /**
     * The adapter recorded the row index when it opened the edit dialog. The selection is cleared
     * afterward whether or not the update succeeded, so a later save without a fresh tap falls
     * back to a full reload.
     */
    @Override
    public void onSave(BookDigests digests) {
        if (BookDigestsAndNoteManager.getInstance().updateDigest(digests)) {
            if (adapter.getSelectedPosition()!= -1){
                adapter.getData().set(adapter.getSelectedPosition(), digests);
                adapter.notifyDataSetChanged();
            }else{
                presenter.loadNotes(bookId);
            }
        }

        adapter.setSelectedPosition(-1);
    }

    @Override
    public void showBookNotes(List<BookDigests> notes) {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        adapter.setData(notes);
        adapter.notifyDataSetChanged();
    }

    /**
     * Mirrors onSave. After the manager deletes the note, the remembered row is removed locally,
     * so selected position 3 drops the fourth item; otherwise the whole list is reloaded.
     */
    @Override
    public void onDataDelete(BookDigests digests) {
        if (BookDigestsAndNoteManager.getInstance().deleteDigest(digests)){
            if (adapter.getSelectedPosition()!= -1){
                adapter.getData().remove(adapter.getSelectedPosition());
                adapter.notifyDataSetChanged();
            }else{
                presenter.loadNotes(bookId);
            }

        }

        adapter.setSelectedPosition(-1);
    }

    @Override
    public void showError(Throwable throwable) {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        onNetworkError(throwable);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_book_note_list);
        initToolBar(R.string.mynote_list_title);
        initViews();
        bookId = getIntent().getLongExtra(EXTRA_BOOK_ID, 0L);
        presenter.loadNotes(bookId);
        presenter.subscribeNoteEvents();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.subscribeNoteEvents();
    }

    /**
     * Called by the presenter after a batch delete; it shows the delete-succeeded toast and then
     * reloads from the store.
     */
    @Override
    public void refresh() {
        showToast(R.string.book_note_delete_scceed);
        presenter.loadNotes(bookId);
    }
}
