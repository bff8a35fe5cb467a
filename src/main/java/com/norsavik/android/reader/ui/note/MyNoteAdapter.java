/*
 * Shows one row per book in a RecyclerView, with a rounded cover loaded through Glide, title,
 * author, last-modified date and a note count. The owner replaces the rows with updateData and
 * adds more with appendData; both redraw the whole list. Tapping a row passes that row's book id
 * to the listener set through setListener.
 */
package com.norsavik.android.reader.ui.note;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norsavik.android.reader.R;
import com.norsavik.android.reader.model.bean.MyNoteBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MyNoteAdapter extends RecyclerView.Adapter<MyNoteAdapter.InnerViewHolder> {
    private Context context;
    /**
     * Backing list read by position in getItemCount and onBindViewHolder, so it must only change
     * together with a notify call.
     */
    private ArrayList<MyNoteBean> notes;
    private OnNoteClickListener listener;

    public MyNoteAdapter(Context context) {
        this.context = context;
        notes = new ArrayList<>();
    }

    /**
     * Passes only the bean's book id to the listener given to setListener.
     */
    private void onBookClick(MyNoteBean bookBean, View view) {
        listener.onBookClick(bookBean.getBookId());
    }

    /**
     * Adds rows after the existing ones, but notifyDataSetChanged rebinds every row, not just the
     * new ones.
     */
    public void appendData(List<MyNoteBean> list) {
        notes.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position) {
        final MyNoteBean note = notes.get(position);

        // Uses a corner radius of 16 px with no margin, and shows the default cover until the
        // image arrives.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCornersTransformation(16, 0))
                .placeholder(R.drawable.book_cover_default);
        Glide.with(context)
                .load(note.getCover())
                .apply(options)
                .into(holder.coverView);
        holder.titleView.setText(note.bookName);
        holder.authorView.setText(note.author);
        // modifyTime must be epoch milliseconds as decimal text. A null or non-numeric value
        // throws, and the catch then shows today's date with the same label, so the date field is
        // never left blank.
        try {
            long time = Long.parseLong(note.getModifyTime());
            holder.timeView.setText("\u66F4\u65B0\u65F6\u95F4: " + new SimpleDateFormat("yyyy-MM-dd").format(new Date(time)));
        } catch (Exception e) {
            holder.timeView.setText("\u66F4\u65B0\u65F6\u95F4: " + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        }
        // Clamps negative totals to zero, so -3 shows as 0, while 0 and 7 pass through unchanged.
        int numOfMarks = note.total<=0?0:note.total;
        String readRecordText = context.getString(R.string.mynote_num, numOfMarks);
        holder.noteCountView.setText(readRecordText);

        // The listener is set again on every bind because holders are recycled. The lambda
        // captures this position's note, so a reused row never reports an earlier book.
        holder.rootLayout.setOnClickListener(view -> onBookClick(note,view));
    }

    @Override
    public InnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_mynote_item, parent, false);
        return new InnerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    public void setListener(OnNoteClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears first, so a page-1 reload replaces the rows instead of duplicating them.
     */
    public void updateData(List<MyNoteBean> data) {
        notes.clear();
        notes.addAll(data);
        notifyDataSetChanged();
    }

    public interface OnNoteClickListener {
        void onBookClick(long bookId);
    }

    /**
     * Looks up the row views once per inflated layout, so binding only has to set values.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder {
        private final View rootLayout;
        private ImageView coverView;
        private TextView titleView;
        private TextView timeView;
        private final TextView authorView;
        private final TextView noteCountView;

        public InnerViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.book_layout);
            coverView = view.findViewById(R.id.book_cover);
            titleView = view.findViewById(R.id.book_title);
            timeView = view.findViewById(R.id.note_time);
            authorView = view.findViewById(R.id.book_author);
            noteCountView = view.findViewById(R.id.note_num);
        }
    }
}
