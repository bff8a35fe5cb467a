/*
 * Shows a book's bookmarks in a list inside the reader and lets the user jump to one or delete
 * several. As the presenter's view, the fragment starts a server load in onCreate. It reloads from
 * local storage whenever BookDigestsAndNoteManager reports a bookmark change, copying each result
 * into the bookMarks list that the adapter reads. A long press switches all rows into select mode,
 * where taps toggle positions in selectedMarks and the bottom bar cancels or deletes. The fragment
 * registers with the manager in onCreate, unregisters in onDestroy, and holds the reader activity
 * only between attach and detach.
 */
package com.norsavik.android.reader.ui.mark;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavik.android.libarch.mvp.BaseFragment;
import com.norsavik.android.libarch.utils.DateUtils;
import com.norsavik.android.libnet.http.ApiException;
import com.norsavik.android.libreader.readerview.bean.Book;
import com.norsavik.android.libreader.readerview.bean.BookMark;
import com.norsavik.android.reader.R;
import com.norsavik.android.reader.db.BookDigestsAndNoteManager;
import com.norsavik.android.reader.ui.BookReaderActivity;
import com.norsavik.android.reader.ui.widgets.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CatalogMarkFragment extends BaseFragment<BookMarkContract.Presenter> implements BookMarkContract.View, BookDigestsAndNoteManager.OnBookMarkDigestsListener{

    private RecyclerView recyclerView;
    private CatalogMarkAdapter adapter;

    /**
     * Set only when the host is a BookReaderActivity and cleared in onDetach. Both uses check for
     * null, so the jump and the delete notification are skipped otherwise.
     */
    private BookReaderActivity readerActivity;

    /**
     * Owned by this fragment and read directly by the adapter. showBookMarks replaces its contents
     * in place, so the adapter keeps no copy of its own.
     */
    private List<BookMark> bookMarks;

    private Book book;

    private View emptyLayout;

    private boolean selectMode;
    /**
     * Holds the adapter positions of ticked rows, each mapped to true. Unticked rows are deleted
     * rather than set to false, so size() equals the number of selected rows.
     */
    private SparseBooleanArray selectedMarks;
    private View bottomLayout;
    private Button cancelButton;
    private Button okButton;

    /**
     * Use this factory rather than the constructor, because onCreate reads the book from the
     * "book" argument stored here.
     */
    public static CatalogMarkFragment newInstance(Book book) {
        CatalogMarkFragment catalogMarkFragment = new CatalogMarkFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("book", book);
        catalogMarkFragment.setArguments(bundle);
        return catalogMarkFragment;
    }

    @Override
    public void onBookMarkChanged() {
        // Reloads from local storage only, without a server request.
        presenter.loadLocalBookMarks(book.getBookId());
    }

    @Override
    public void onDigestsChanged() {
    }

    @Override
    public void showBookMarks(List<BookMark> data) {
        // Clears before adding so that each delivery replaces the list instead of appending to it.
        // A null result leaves the list empty, which shows the empty layout.
        bookMarks.clear();
        if (data != null){
            bookMarks.addAll(data);
        }

        // adapter.getItemCount() returns bookMarks.size(), so this checks the list that was just
        // filled.
        if (adapter.getItemCount() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter() {
        presenter = new BookMarkPresenter();
    }

    public class CatalogMarkAdapter extends RecyclerView.Adapter<CatalogMarkAdapter.MarkViewHolder> {

        public class MarkViewHolder extends RecyclerView.ViewHolder{
            View itemView;
            TextView chapterName;
            TextView contentText;
            TextView timeText;
            ImageView selectImage;

            public MarkViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                chapterName = (TextView)itemView.findViewById(R.id.chapter_name);
                contentText = (TextView)itemView.findViewById(R.id.content);
                timeText = (TextView)itemView.findViewById(R.id.time);
                selectImage = (ImageView)itemView.findViewById(R.id.bookmark_select);
            }
        }

        @Override
        public void onBindViewHolder(final MarkViewHolder holder, int position){
            final BookMark mark = bookMarks.get(position);
            holder.chapterName.setText(mark.getChapterName());
            holder.contentText.setText(mark.getBookMarkName());
            holder.timeText.setText(DateUtils.getRelativeTime(mark.getDate()));

            // Every bind sets both the click and long-click listeners, because recycled holders
            // keep the listeners from their previous bind.
            if (selectMode) {
                holder.selectImage.setVisibility(View.VISIBLE);
                // The tick image is chosen from selectedMarks by position, so a selection survives
                // scrolling and rebinding.
                if (selectedMarks.get(holder.getAdapterPosition(), false)) {
                    holder.selectImage.setImageResource(R.drawable.circle_checkbox_ok);
                }else {
                    holder.selectImage.setImageResource(R.drawable.circle_checkbox);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles this row: a selected position is removed from the map, an
                        // unselected one is stored as true, and the image is updated directly
                        // without a rebind.
                        if (selectedMarks.get(holder.getAdapterPosition(), false)) {
                            selectedMarks.delete(holder.getAdapterPosition());
                            holder.selectImage.setImageResource(R.drawable.circle_checkbox);
                        }else {
                            selectedMarks.put(holder.getAdapterPosition(), true);
                            holder.selectImage.setImageResource(R.drawable.circle_checkbox_ok);
                        }
                    }
                });

                // Long press is disabled while selecting, because calling setSelectMode(true)
                // again would clear the current selection.
                holder.itemView.setOnLongClickListener(null);
            } else {
                holder.selectImage.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (readerActivity != null) {
                            readerActivity.jumpToBookmark(mark);
                        }
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Entering select mode starts with no rows selected. Returning true
                        // consumes the long press, so no click follows it.
                        setSelectMode(true);
                        return true;
                    }
                });
            }
        }

        @Override
        public MarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.recycler_mark_item, parent, false);
            return new MarkViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return bookMarks.size();
        }
    }

    public void resetSelection() {
    }

    /**
     * Every mode change, in either direction, first clears the selection. It then shows or hides
     * the delete bar and rebinds all rows so each holder gets the listeners for the new mode.
     */
    public void setSelectMode(boolean mode) {
        selectedMarks.clear();

        selectMode = mode;
        if (selectMode) {
            bottomLayout.setVisibility(View.VISIBLE);
        }else {
            bottomLayout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves readerActivity null.
        if (context != null && context instanceof BookReaderActivity) {
            readerActivity = (BookReaderActivity)context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; a fragment built with the bare constructor
        // has no arguments here.
        book = getArguments().getParcelable("book");
        selectMode = false;
        presenter.loadBookMarks(book.getBookId());
        bookMarks = new ArrayList<>();
        selectedMarks = new SparseBooleanArray();
        // Paired with the unregister call in onDestroy, so changes are heard for the fragment's
        // whole lifetime, across view recreation.
        BookDigestsAndNoteManager.getInstance().registerBookDataChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_catalog_mark, container, false);
        recyclerView = (RecyclerView)v.findViewById(R.id.recycler_view);
        emptyLayout = v.findViewById(R.id.empty_layout);


        bottomLayout = v.findViewById(R.id.bookmark_bottom_layout);
        // The delete bar starts hidden and appears only through setSelectMode(true).
        bottomLayout.setVisibility(View.GONE);
        cancelButton = v.findViewById(R.id.delete_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectMode(false);
            }
        });
        okButton = v.findViewById(R.id.delete_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with nothing selected shows a short toast and stays in select mode.
                if (selectedMarks.size() == 0) {
                    Toast.makeText(getContext(), "请选择要删除的书签", Toast.LENGTH_SHORT).show();
                }else {
                    List<BookMark> marksToDelete = new ArrayList<BookMark>();
                    // SparseBooleanArray keeps its keys in ascending order, so marks are collected
                    // in list order. For example, ticking rows 2 and then 0 gives keys 0 and 2,
                    // which collect bookMarks[0] and then bookMarks[2]. The positions index
                    // bookMarks as it is at confirm time.
                    for (int i = 0; i < selectedMarks.size(); i++) {
                        int position = selectedMarks.keyAt(i);
                        marksToDelete.add(bookMarks.get(position));
                    }
                    // The marks are removed from local storage first, then the reader activity is
                    // told which ones went, and finally select mode is left, which clears
                    // selectedMarks.
                    BookDigestsAndNoteManager.getInstance().deleteBookMarks(marksToDelete);
                    if (readerActivity != null) {
                        readerActivity.onBookMarksDeleted(marksToDelete);
                    }
                    setSelectMode(false);
                }
            }
        });

        adapter = new CatalogMarkAdapter();
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the manager no longer calls back into this fragment after it is
        // destroyed.
        BookDigestsAndNoteManager.getInstance().unRegisterBookDataChangedListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        readerActivity = null;
    }

    @Override
    public void onNetworkError(Throwable throwable) {
        String msg;
        // An ApiException's own message is shown as is; any other failure shows the library's
        // generic loading_error string.
        if(throwable instanceof ApiException){
            msg = throwable.getMessage();
        }else{
            msg = getString(com.norsavik.android.libarch.R.string.loading_error);
        }
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
