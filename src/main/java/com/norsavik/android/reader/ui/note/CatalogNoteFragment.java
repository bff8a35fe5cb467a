/*
 * Shows a book's notes as a tab inside the reader, for the book passed in through newInstance. The
 * fragment loads notes through BookNotePresenter in onCreate. It also registers with
 * BookDigestsAndNoteManager, so any digest change triggers a fresh database read. showNotes then
 * refills the notes list that the inner adapter reads directly. Edits and deletions go through
 * reusable dialogs that call back into this fragment; it writes the change through the manager and
 * passes it on to the hosting BookReaderActivity when there is one.
 */
package com.norsavik.android.reader.ui.note;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavik.android.libarch.mvp.BaseFragment;
import com.norsavik.android.libarch.utils.DateUtils;
import com.norsavik.android.libnet.http.ApiException;
import com.norsavik.android.libreader.readerview.bean.Book;
import com.norsavik.android.libreader.readerview.bean.BookDigests;
import com.norsavik.android.libreader.readerview.popwindow.BookDigestsEditDialog;
import com.norsavik.android.reader.R;
import com.norsavik.android.reader.db.BookDigestsAndNoteManager;
import com.norsavik.android.reader.ui.BookReaderActivity;
import com.norsavik.android.reader.ui.widgets.BookDataDeleteDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记列表
 */

public class CatalogNoteFragment extends BaseFragment<BookNoteContract.Presenter>
        implements BookNoteContract.View , BookDigestsAndNoteManager.OnBookMarkDigestsListener, BookDigestsEditDialog.OnSaveDigestsListener, BookDataDeleteDialog.OnBookDataDeleteListener {
    private RecyclerView recyclerView;
    private CatalogNoteAdapter adapter;

    /**
     * Shared with CatalogNoteAdapter, which reads both items and count from it; showNotes refills
     * it in place.
     */
    private List<BookDigests> notes;
    /**
     * Non-null only while the fragment is attached to a BookReaderActivity; set in onAttach and
     * cleared in onDetach.
     */
    private BookReaderActivity readerActivity;
    private BookDigestsEditDialog editDialog;
    private BookDataDeleteDialog deleteDialog;
    private View emptyView;
    private Book book;

    /**
     * Stores the book under the "book" key that onCreate reads back, so the fragment can be
     * recreated from its arguments.
     */
    public static CatalogNoteFragment newInstance(Book book) {
        CatalogNoteFragment fragment = new CatalogNoteFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("book", book);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The adapter is refreshed whether or not the update succeeded, and the reader is told only
     * about successful updates.
     */
    @Override
    public void onSave(BookDigests digests) {
        if (BookDigestsAndNoteManager.getInstance().updateDigest(digests)) {
            if (readerActivity != null) {
                readerActivity.updateDigest(digests);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The delete goes to the manager first, and the hosting reader is called only when that delete
     * succeeds.
     */
    @Override
    public void onDataDelete(BookDigests digests) {
        if (BookDigestsAndNoteManager.getInstance().deleteDigest(digests)) {
            if (readerActivity != null) {
                readerActivity.addDigest(digests);
            }
        }
    }


    @Override
    public void setPresenter() {

        this.presenter = new BookNotePresenter();
    }

    /**
     * Called by the manager after the registration in onCreate. It reloads straight from the
     * database rather than through the manager's observable.
     */
    @Override
    public void onDigestsChanged() {
        presenter.loadNotesFromDb(book.getBookId());
    }

    /**
     * This tab ignores bookmark changes.
     */
    @Override
    public void onBookMarkChanged() {

    }

    public class CatalogNoteAdapter extends RecyclerView.Adapter<CatalogNoteAdapter.NoteViewHolder> {

        public class NoteViewHolder extends RecyclerView.ViewHolder {
            TextView chapterName;
            TextView contentText;
            TextView timeText;
            TextView msgText;
            ImageView editIcon;
            ImageView deleteIcon;

            View itemView;

            public NoteViewHolder(View itemView) {
                super(itemView);

                this.itemView = itemView;
                chapterName = itemView.findViewById(R.id.chapter_name);
                contentText = itemView.findViewById(R.id.booknote_content);
                timeText = itemView.findViewById(R.id.time);
                msgText = itemView.findViewById(R.id.booknote_msg);

                editIcon = itemView.findViewById(R.id.booknote_edit);
                deleteIcon = itemView.findViewById(R.id.booknote_delete);
            }

        }

        @Override
        public void onBindViewHolder(NoteViewHolder holder, int position) {
            // Reads from the fragment's notes list, which showNotes fills.
            final BookDigests digests = notes.get(position);
            holder.chapterName.setText(digests.getChaptersName());
            holder.contentText.setText(digests.getContent());
            holder.timeText.setText(DateUtils.getRelativeTime(digests.getDate()));

            // A null or empty message is shown as "笔记：无".
            String note = "无";
            if (!TextUtils.isEmpty(digests.getMessage())) {
                note = digests.getMessage();
            }

            holder.msgText.setText("笔记：" + note);

            holder.editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One dialog per fragment is created on first use and then reused, with the
                    // tapped note swapped in on later opens.
                    if (editDialog == null) {
                        editDialog = new BookDigestsEditDialog(getContext(), digests);
                        editDialog.setOnSaveDigestsListener(CatalogNoteFragment.this);
                    } else {
                        editDialog.setDigests(digests);
                    }
                    editDialog.show();
                }
            });

            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteDialog == null) {
                        deleteDialog = new BookDataDeleteDialog(getContext());
                        deleteDialog.setOnBookDataDeleteListener(CatalogNoteFragment.this);
                    }
                    deleteDialog.setDigests(digests);
                    deleteDialog.show();
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jumping needs the hosting reader; in any other host the tap does nothing.
                    if (readerActivity != null) {
                        readerActivity.jumpToDigest(digests);
                    }
                }
            });
        }

        @Override
        public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.recycler_note_item, parent, false);
            return new NoteViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return notes.size();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only a BookReaderActivity host is kept. Other hosts leave readerActivity null, and the
        // reader callbacks are skipped.
        if (context != null && context instanceof BookReaderActivity) {
            readerActivity = (BookReaderActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        book = getArguments().getParcelable("book");
        presenter.loadNotes(book.getBookId());
        notes = new ArrayList<>();
        // Paired with the unregister call in onDestroy, so the manager stops calling
        // onDigestsChanged once the fragment is destroyed.
        BookDigestsAndNoteManager.getInstance().registerBookDataChangedListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catalog_note, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.empty_layout);
        adapter = new CatalogNoteAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        BookDigestsAndNoteManager.getInstance().unRegisterBookDataChangedListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        readerActivity = null;
    }

    /**
     * An ApiException's own message is shown as is, such as the fixed texts from
     * BookNotePresenter; any other error gets the generic loading_error string.
     */
    @Override
    public void onNetworkError(Throwable throwable) {
        String msg;
        if (throwable instanceof ApiException) {
            msg = throwable.getMessage();
        } else {
            msg = getString(com.norsavik.android.libarch.R.string.loading_error);
        }
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A null list empties the tab. The adapter counts the notes field directly, so its item count
     * already reflects the new contents before notifyDataSetChanged; for example, zero notes shows
     * the empty layout.
     */
    @Override
    public void showNotes(List<BookDigests> notes) {
        this.notes.clear();
        if (notes != null) {
            this.notes.addAll(notes);
        }

        if (adapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    public void onEmptyHook() {

    }
}
