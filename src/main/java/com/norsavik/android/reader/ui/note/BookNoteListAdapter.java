/*
 * Binds a book's notes to list rows, each showing the quoted content, the note message, a
 * timestamp and edit, delete and expand icons. Rows collapse the content to two ellipsized lines,
 * and the expand icon appears only when the text was actually cut. Tapping a row opens the reader
 * at that note. The edit and delete icons open shared dialogs whose listeners come from the owning
 * screen, and the tapped position is kept in selectedPosition so that screen can patch the row
 * after the dialog reports back.
 */
package com.norsavik.android.reader.ui.note;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavik.android.libarch.utils.DateUtils;
import com.norsavik.android.libreader.readerview.bean.BookDigests;
import com.norsavik.android.libreader.readerview.popwindow.BookDigestsEditDialog;
import com.norsavik.android.reader.R;
import com.norsavik.android.reader.ui.BookReaderActivity;
import com.norsavik.android.reader.ui.widgets.BookDataDeleteDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记列表适配器
 */
public class BookNoteListAdapter extends RecyclerView.Adapter<BookNoteListAdapter.InnerViewHolder> {
    /**
     * Adapter-owned list. setData copies into it rather than keeping the caller's list, and
     * getData exposes it so the owning screen can change rows in place.
     */
    private ArrayList<BookDigests> data;
    private BookDigestsEditDialog editDialog;
    private Context context;
    private BookDigestsEditDialog.OnSaveDigestsListener editListener;
    private BookDataDeleteDialog.OnBookDataDeleteListener deleteListener;
    private BookDataDeleteDialog deleteDialog;
    /**
     * Row index of the last edit or delete dialog opened, or -1 when none; the owning screen reads
     * it and resets it.
     */
    private int selectedPosition = -1;

    public BookNoteListAdapter(Context context,boolean isBatch) {
        this.context = context;

        this.data = new ArrayList<>();
    }

    private void openBook(BookDigests digests, View view) {
        BookReaderActivity.startWithDigests(context,digests.getContentId(), digests, "booknote");
    }

    /**
     * Does nothing until setEditListener has been called. The dialog is created once with the
     * listener and then reused by swapping in the new note.
     */
    private void showEditDialog(BookDigests digests, int position, View view) {
        if (editListener == null) return;
        if (editDialog == null) {
            editDialog = new BookDigestsEditDialog(context, digests);
            editDialog.setOnSaveDigestsListener(editListener);
        } else {
            editDialog.setDigests(digests);
        }
        editDialog.show();
        selectedPosition = position;
    }
    /**
     * Follows the same pattern as showEditDialog for the delete dialog, except that the note is
     * set on every call, including the first.
     */
    private void showDeleteDialog(BookDigests digests, int position, View view) {
        if (deleteListener == null) return;
        if (deleteDialog == null){
            deleteDialog = new BookDataDeleteDialog(context);
            deleteDialog.setOnBookDataDeleteListener(deleteListener);
        }
            deleteDialog.setDigests(digests);
            deleteDialog.show();
            selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public List<BookDigests> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, final int position) {
        final BookDigests digests = data.get(position);
        holder.contentText.setText(digests.getContent());
        holder.msgText.setText(digests.getMessage());
        holder.editIcon.setFocusable(true);
        holder.deleteIcon.setFocusable(true);
        // Holders are recycled, so the expand state and the two-line limit are reset here;
        // otherwise a row expanded earlier would show new content still fully expanded.
        holder.expandIconRes = 0;
        holder.contentText.setMaxLines(2);
        holder.contentText.setEllipsize(TextUtils.TruncateAt.END);
        // A stored date of 0 is displayed as the current time.
        long time = digests.getDate();
        if (0 == time) {
            time = System.currentTimeMillis();
        }
        holder.timeText.setText(DateUtils.formatDateTime(time));
        holder.itemLayout.setOnClickListener(view -> openBook(digests, view));
        // position is captured at bind time, so selectedPosition receives the index the row had
        // when it was last bound.
        holder.editIcon.setOnClickListener(view -> showEditDialog(digests, position, view));
        holder.deleteIcon.setOnClickListener(view -> showDeleteDialog(digests, position, view));
        // Ellipsis can only be measured after layout, so the check waits for the next pre-draw
        // pass.
        holder.contentText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself at once, so the check runs a single time per bind.
                holder.contentText.getViewTreeObserver().removeOnPreDrawListener(this);
                // ellipsisCount holds the line count, so the check asks whether the last shown
                // line was cut. For example, text needing four lines under a two-line limit shows
                // two lines, line index 1 reports hidden characters, and the icon appears.
                final int ellipsisCount = holder.contentText.getLineCount();
                Layout layout = holder.contentText.getLayout();
                // 如果存在隐藏的字符大于0,显示某某的图标
                if (layout.getEllipsisCount(ellipsisCount - 1) > 0) {
                    holder.expandIcon.setVisibility(View.VISIBLE);
                    holder.expandIcon.setImageResource(R.drawable.note_content_forward);
                    holder.expandIconRes = R.drawable.note_content_forward;
                } else {
                    holder.expandIcon.setVisibility(View.GONE);
                }
                // Returning false cancels this frame, so the row is redrawn with the updated icon
                // visibility.
                return false;
            }
        });

        // Toggles between the full text and the two-line limit, using expandIconRes to tell which
        // state the row is in.
        holder.expandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (R.drawable.note_content_forward == holder.expandIconRes) {
                    holder.contentText.setMaxLines(Integer.MAX_VALUE);
                    holder.contentText.setEllipsize(null);
                    holder.expandIcon.setImageResource(R.drawable.note_content_back);
                    holder.expandIconRes = R.drawable.note_content_back;
                } else {
                    holder.contentText.setMaxLines(2);
                    holder.contentText.setEllipsize(TextUtils.TruncateAt.END);
                    holder.expandIcon.setImageResource(R.drawable.note_content_forward);
                    holder.expandIconRes = R.drawable.note_content_forward;
                }
            }
        });
    }

    @Override
    public InnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_booknote_item, parent, false);
        return new InnerViewHolder(view);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public class InnerViewHolder extends RecyclerView.ViewHolder {
        private TextView contentText,timeText,msgText;
        private View itemLayout;
        private ImageView editIcon,deleteIcon,expandIcon;
        private int expandIconRes;

        private InnerViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.book_note_item_layout);
            contentText = itemView.findViewById(R.id.book_content_tv);
            msgText = itemView.findViewById(R.id.book_note_msg_tv);

            editIcon = itemView.findViewById(R.id.booknote_edit);
            deleteIcon = itemView.findViewById(R.id.booknote_delete);
            timeText = itemView.findViewById(R.id.book_content_time);
            expandIcon = itemView.findViewById(R.id.book_content_expand);
        }

    }

    /**
     * Replaces the contents in place, so the list reference returned by getData stays valid.
     */
    public void setData(List<BookDigests> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void setDeleteListener(BookDataDeleteDialog.OnBookDataDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setEditListener(BookDigestsEditDialog.OnSaveDigestsListener listener) {
        this.editListener = listener;
    }
}
