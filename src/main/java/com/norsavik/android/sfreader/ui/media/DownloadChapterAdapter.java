/*
 * RecyclerView adapter over the downloaded songs of one album, read from AudioDownloadManager. In
 * normal mode a row tap plays the album starting from that row and opens the player screen. In
 * delete mode each row shows a checkbox, and a tap toggles it and reports the whole selection to
 * the listener. The selection is stored as positions and turned into a Song list on demand. Every
 * mode change clears it, and selectAll rebuilds it.
 */
package com.norsavik.android.sfreader.ui.media;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavik.android.core.database.bean.Album;
import com.norsavik.android.core.database.bean.Song;
import com.norsavik.android.core.music.AudioDownloadManager;
import com.norsavik.android.core.music.MusicPlayerManager;
import com.norsavik.android.libarch.utils.DateUtils;
import com.norsavik.android.libarch.utils.FileUtils;
import com.norsavik.android.sfreader.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadChapterAdapter extends RecyclerView.Adapter<DownloadChapterAdapter.ChapterViewHolder> {
    private Context context;
    private List<Song> songs;
    private OnChapterSelectedListener selectionListener;
    private boolean deleteMode;
    /**
     * Keys are positions in songs. Deselecting deletes the key, so only selected positions are
     * stored and a key's presence means selected.
     */
    private SparseBooleanArray selectedPositions;
    private long albumId;

    public DownloadChapterAdapter(Context context, long albumId) {
        this.context = context;
        this.songs = new ArrayList<>();
        deleteMode = false;
        selectedPositions = new SparseBooleanArray();
        this.albumId = albumId;
        initData();
    }

    /**
     * SparseBooleanArray keeps its keys sorted, so the list follows display order: keys {3, 0}
     * give [songs[0], songs[3]]. Values are not checked, which relies on only selected keys being
     * stored.
     */
    private List<Song> getSelectedSongs() {
        List<Song> selectedSongs = new ArrayList<>();
        for (int i = 0; i < selectedPositions.size(); i++) {
            int key = selectedPositions.keyAt(i);
            selectedSongs.add(songs.get(key));
        }
        return selectedSongs;
    }

    public void clearSelection() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    /**
     * Refills the same list instance rather than replacing it. The local variable shadows the
     * field, hence this.songs for addAll.
     */
    public void initData() {
        songs.clear();
        List<Song> songs = AudioDownloadManager.getInstance().getDownloadedSongs(albumId);
        this.songs.addAll(songs);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ChapterViewHolder holder, int position) {
        final Song song = songs.get(position);

        holder.nameView.setText(song.getTitle());
        holder.durationView.setText(DateUtils.formatDurationChinese(song.getDuration()));
        holder.sizeView.setText(FileUtils.formatSizeMegabytes(song.getSize()));
        if (!deleteMode) {
            holder.selectorView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at bind, since rows may
                    // have shifted since.
                    int pos = holder.getAdapterPosition();
                    //播放选中
                    Album album = Album.fromSongs(new ArrayList<>(songs), pos);
                    if (album != null) {
                        MusicPlayerManager.getInstance().playPlaylist(album.getPlaylist(), pos);
                        MediaPlayerActivity.start(context, "downloaded");
                    }
                    if (selectionListener != null) {
                        selectionListener.onChapterClicked(song);
                    }
                }
            });
        } else {
            holder.selectorView.setVisibility(View.VISIBLE);
            // A missing key reads as unselected.
            boolean selected = selectedPositions.get(position, false);
            holder.selectorView.setImageResource(selected ? R.drawable.radio_checkbox_ok : R.drawable.radio_checkbox);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the stored state and the checkbox image in place without a rebind,
                    // then reports the full recomputed selection.
                    if (selectedPositions.get(holder.getAdapterPosition(), false)) {
                        holder.selectorView.setImageResource(R.drawable.radio_checkbox);
                        selectedPositions.delete(holder.getAdapterPosition());
                    } else {
                        holder.selectorView.setImageResource(R.drawable.radio_checkbox_ok);
                        selectedPositions.put(holder.getAdapterPosition(), true);
                    }

                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(getSelectedSongs());
                    }
                }
            });
        }
    }

    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_download_chapter_item, parent, false);
        return new ChapterViewHolder(view);
    }

    /**
     * Marks each index from 0 to size-1. With 3 songs that gives keys 0, 1 and 2, and all three
     * songs are returned in order.
     */
    public List<Song> selectAll() {
        selectedPositions.clear();
        for (int i = 0; i < songs.size(); i++) {
            selectedPositions.put(i, true);
        }
        notifyDataSetChanged();
        return getSelectedSongs();
    }

    /**
     * Clearing on every mode change keeps stale positions from carrying over. The activity mirrors
     * this reset in updateDeleteMode.
     */
    public void setDeleteMode(boolean deleteMode) {
        selectedPositions.clear();
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    public void toggleDeleteMode() {
        setDeleteMode(!deleteMode);
    }

    public void setOnChapterSelectedListener(OnChapterSelectedListener onChapterSelectedListener) {
        selectionListener = onChapterSelectedListener;
    }

    /**
     * onChapterClicked fires only in normal mode, after the playback attempt. onSelectionChanged
     * fires only in delete mode, after a row toggle.
     */
    public interface OnChapterSelectedListener {
        void onChapterClicked(Song song);
        void onSelectionChanged(List<Song> selectedSongs);
    }

    public class ChapterViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView selectorView;
        TextView nameView;
        TextView durationView;
        TextView sizeView;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            durationView = (TextView) itemView.findViewById(R.id.chapter_duration);
            nameView = (TextView) itemView.findViewById(R.id.chapter_name);
            sizeView = (TextView) itemView.findViewById(R.id.chapter_size);
            selectorView = (ImageView) itemView.findViewById(R.id.download_selector);
        }
    }
}
