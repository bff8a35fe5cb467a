/*
 * Shows one RecyclerView list of finished downloads that mixes audio albums and books, in the
 * order built by updateData. updateData merges the two input lists into the shared items list.
 * onBindViewHolder then checks each entry's runtime type to fill the shared row layout and set its
 * tap action: an album opens its chapter screen, and a book routes to the reader with its id. A
 * long press on any row goes through confirmDelete, which asks for confirmation, deletes the
 * download through the matching download manager and drops the entry from items.
 */
package com.norsavik.android.sfreader.ui.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norsavik.android.core.database.bean.Album;
import com.norsavik.android.core.music.AudioDownloadManager;
import com.norsavik.android.libarch.model.bean.BookBean;
import com.norsavik.android.libarch.ui.widgets.CommonNormalDialog;
import com.norsavik.android.reader.db.BookDownloadManager;
import com.norsavik.android.sfreader.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadCompleteAdapter extends RecyclerView.Adapter<DownloadCompleteAdapter.AlbumViewHolder> {
    private Context context;

    /**
     * Holds Album and BookBean entries mixed together. Any entry that is not an Album is cast to
     * BookBean when it is bound or deleted, so only these two types may be stored.
     */
    private List<Object> items;
    private CommonNormalDialog dialog;

    public DownloadCompleteAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void confirmDelete(final Object item) {
        if (dialog == null) {
            dialog = new CommonNormalDialog(context);
            dialog.setContentText(R.string.download_delete_book);
        }
        // The dialog is built once and reused, but its listener is replaced on every call, so a
        // confirm acts on the item passed most recently.
        dialog.setConfirmListener(new CommonNormalDialog.OnBottomConfirmListener() {
            @Override
            public void onConfirm() {
                if (item instanceof Album) {
                    Album album = (Album) item;
                    AudioDownloadManager.getInstance().deleteAlbumSongs(album.getAlbumId());
                    // remove(Object) drops the first equal entry. notifyDataSetChanged redraws the
                    // whole list because no position is tracked here.
                    items.remove(item);
                    notifyDataSetChanged();
                } else {
                    BookBean bookBean = (BookBean) item;
                    BookDownloadManager.getInstance().deleteBook(bookBean.getBookId());
                    items.remove(item);
                    notifyDataSetChanged();
                }

            }
        });
        dialog.show();
    }

    /**
     * Captures the entry as final so the click and long-click listeners built here act on this
     * row's item.
     */
    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        final Object item = items.get(position);
        if (item instanceof Album) {
            final Album album = (Album) item;
            Glide.with(context).load(album.getCoverUrl()).apply(RequestOptions.placeholderOf(R.drawable.book_cover_default).error(R.drawable.book_cover_default)).into(holder.coverView);
            holder.titleView.setText(album.getTitle());
            holder.authorView.setText(album.getArtistName());
            holder.countView.setText("已下载" + album.getSongCount() + "章节");
            // Visibility is set in both branches because a recycled holder keeps the state of the
            // row it showed before.
            holder.tagView.setVisibility(View.VISIBLE);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadChapterActivity.start(context, album.getAlbumId(), album.getTitle());
                }
            });
        } else {
            final BookBean book = (BookBean) item;
            Glide.with(context).load(book.getCover()).apply(RequestOptions.placeholderOf(R.drawable.book_cover_default).error(R.drawable.book_cover_default)).into(holder.coverView);
            holder.titleView.setText(book.getBookName());
            holder.authorView.setText(book.getAuthor());
            holder.countView.setText("全本");
            holder.tagView.setVisibility(View.GONE);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ARouter.getInstance().build("/reader/reader")
                            .withLong("book_id", book.getBookId())
                            .withString("trace_from", "downloaded")
                            .navigation();
                }
            });
        }

        // Returning true consumes the long press, so the row's normal click does not also fire.
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                confirmDelete(item);
                return true;
            }
        });

    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_download_album_item, parent, false);
        return new AlbumViewHolder(view);
    }

    /**
     * Merges albums and books into items by descending key, comparing each album's getSongId()
     * with each book's getDate(). Both inputs are expected to be sorted high to low already.
     * Example: album keys 9, 3 and book key 5 give album(9), book(5), album(3), because once the
     * book list runs out its key counts as 0.
     */
    public void updateData(List<Album> albums, List<BookBean> bookBeans) {
        int albumPosition = 0;
        int bookPosition = 0;
        items.clear();
        long flagS = 0;
        long flagB = 0;
        while (albumPosition < albums.size() || bookPosition < bookBeans.size()) {
            if (albumPosition < albums.size()) {
                flagS = albums.get(albumPosition).getSongId();
            } else {
                flagS = 0;
            }
            if (bookPosition < bookBeans.size()) {
                flagB = bookBeans.get(bookPosition).getDate();
            } else {
                flagB = 0;
            }
            if (flagS > flagB) {
                items.add(albums.get(albumPosition));
                albumPosition++;
                continue;
            } else if (flagS < flagB) {
                items.add(bookBeans.get(bookPosition));
            } else {
                // On equal keys both entries are added, album first, and both indices advance.
                // Once either list is used up its key reads 0, so any remaining entries with key 0
                // pass through here one at a time.
                if (albumPosition < albums.size()) {
                    items.add(albums.get(albumPosition));
                }
                if (bookPosition < bookBeans.size()) {
                    items.add(bookBeans.get(bookPosition));
                }
                albumPosition++;
            }

            bookPosition++;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView coverView;
        ImageView tagView;
        TextView titleView;
        TextView authorView;
        TextView countView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            coverView = itemView.findViewById(R.id.cover);
            tagView = itemView.findViewById(R.id.tag);
            titleView = itemView.findViewById(R.id.title);
            authorView = itemView.findViewById(R.id.author);
            countView = itemView.findViewById(R.id.count);
        }
    }
}
