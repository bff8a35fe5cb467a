/*
 * Lists the current user's shelf and lets a tap open, remove or download a book, depending on a
 * mode field. onCreate builds the list, hooks the title action to a popup whose Handler messages
 * set the mode, reads the user id from the account service and asks the presenter for the first
 * page. showShelf then replaces the books list that the adapter reads. The mode stays set after a
 * tap, so every later tap acts the same way until another message arrives. No code shown here sets
 * it back to MODE_OPEN.
 */
package com.norsavik.android.reader.ui.shelf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libarch.provider.AccountService;
import com.norsavik.android.libreader.readerview.bean.Book;
import com.norsavik.android.reader.R;
import com.norsavik.android.reader.db.BookDownloadManager;
import com.norsavik.android.reader.model.bean.ContentShelfBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * My book shelf (/reader/shelf). Tapping a book opens its detail page; the title action's menu switches taps to
 * removing a book from the shelf (100) or downloading it (101).
 */
@Route(path = "/reader/shelf")
public class ContentShelfActivity extends BaseActivity<ContentShelfContract.Presenter> implements ContentShelfContract.View {
    private static final int MODE_OPEN = 0;
    private static final int MODE_DELETE = 100;
    private static final int MODE_DOWNLOAD = 101;
    /**
     * onCreate asks for page 1 only, with at most this many rows.
     */
    private static final int PAGE_SIZE = 100;

    protected View rootView;
    protected View titleActionView;
    /**
     * The adapter's backing list. showShelf changes it in place, so the adapter always reads this
     * same object.
     */
    private final List<ContentShelfBean.ContentShelfItemInfo> books = new ArrayList<>();
    private ShelfAdapter adapter;
    private View emptyView;
    private long userId;
    /**
     * MODE_OPEN until the popup sends a message. After that, whatever value arrived is kept for
     * all taps.
     */
    private int mode = MODE_OPEN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_shelf);
        initToolBar(R.string.content_shelf_title);
        rootView = findViewById(R.id.shelf_root);
        titleActionView = findViewById(R.id.shelf_title_action);
        emptyView = findViewById(R.id.empty_layout);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShelfAdapter();
        recyclerView.setAdapter(adapter);
        setupTitleAction();
        // The user id is read before the load because both the load and removal pass it to the
        // presenter.
        userId = ARouter.getInstance().navigation(AccountService.class).getUserId();
        presenter.loadBookmarks(1, PAGE_SIZE, userId);
    }

    @Override
    public void setPresenter() {
        presenter = new ContentShelfPresenter();
    }

    public void setupTitleAction() {
        // The message's what value becomes the mode unchanged. The toast names removal for
        // MODE_DELETE and downloading for any other value.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            mode = msg.what;
            Toast.makeText(this, mode == MODE_DELETE ? R.string.content_shelf_choose_delete
                    : R.string.content_shelf_choose_download, Toast.LENGTH_SHORT).show();
            return true;
        });
        titleActionView.setOnClickListener(v -> ContentShelfPopupWindow.show(v, this, handler));
    }

    @Override
    public void showShelf(List<ContentShelfBean.ContentShelfItemInfo> items) {
        books.clear();
        books.addAll(items);
        adapter.notifyDataSetChanged();
        // The empty layout shows exactly when the list has no rows, including after the last book
        // is removed.
        emptyView.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onItemClick(ContentShelfBean.ContentShelfItemInfo item) {
        if (mode == MODE_DELETE) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.content_shelf_delete_ask, item.name))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (d, w) -> {
                        // The shelf row's id, not its bookId, is sent as a string. The row is
                        // dropped from the local list right after the call, whatever the
                        // presenter's outcome.
                        presenter.deleteBook(String.valueOf(item.id), userId);
                        books.remove(item);
                        // A copy is passed because showShelf clears books before adding; passing
                        // books itself would leave the shelf empty.
                        showShelf(new ArrayList<>(books));
                    }).show();
        } else if (mode == MODE_DOWNLOAD) {
            // The Book gets only the row's book id, name, author and cover.
            Book book = new Book();
            book.setBookId(item.bookId);
            book.setBookName(item.name);
            book.setAuthorName(item.author);
            book.setCoverUrl(item.cover);
            // Kept with the presenter's disposables. Progress is ignored, and only an error or
            // completion shows a toast.
            presenter.addDisposable(BookDownloadManager.getInstance().downloadBook(book)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(status -> {
                    }, e -> Toast.makeText(this, R.string.book_download_failed, Toast.LENGTH_SHORT).show(),
                            () -> Toast.makeText(this, R.string.book_download_done, Toast.LENGTH_SHORT).show()));
        } else {
            onShelfItemClick(item);
        }
    }

    protected void onShelfItemClick(ContentShelfBean.ContentShelfItemInfo item) {
        // Type 1 opens the book detail page. Any other type opens the audio page. Both receive the
        // book id as the content_id string that BookDetailActivity parses.
        if (item.type == 1) {
            ARouter.getInstance().build("/reader/book").withString("content_id", String.valueOf(item.bookId)).navigation(this);
        } else {
            ARouter.getInstance().build("/app/audio").withString("content_id", String.valueOf(item.bookId)).navigation(this);
        }
    }

    private class ShelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_shelf_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ContentShelfBean.ContentShelfItemInfo item = books.get(position);
            ((TextView) holder.itemView.findViewById(R.id.book_title)).setText(item.name);
            ((TextView) holder.itemView.findViewById(R.id.book_author)).setText(item.author);
            Glide.with(holder.itemView).load(item.cover).placeholder(R.drawable.book_cover_default)
                    .into((ImageView) holder.itemView.findViewById(R.id.book_cover));
            // The listener captures the item bound at this moment, so rebinding the holder to
            // another position replaces it.
            holder.itemView.setOnClickListener(v -> onItemClick(item));
        }

        @Override
        public int getItemCount() {
            return books.size();
        }
    }
}
