/*
 * Drives a chapter list that switches between a play mode and a download-selection mode. In play
 * mode each row shows its title, duration and size, plus a downloaded mark or a playing animation,
 * and a click goes to the listener's onChapterClicked. In download mode only rows not yet
 * downloaded get a checkbox. Checked positions live in checkedItems, keyed by adapter position,
 * and each row click reports the checked songs, in list order, through onSelectionChanged. setData
 * replaces the list, clears the selection and recounts the undownloaded songs, so stored positions
 * always refer to the current list.
 */
package com.norsavik.android.sfreader.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavik.android.core.database.bean.Song;
import com.norsavik.android.core.music.MusicPlayerManager;
import com.norsavik.android.libarch.utils.DateUtils;
import com.norsavik.android.libarch.utils.FileUtils;
import com.norsavik.android.sfreader.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadCatalogAdapter extends RecyclerView.Adapter<DownloadCatalogAdapter.CatalogViewHolder> {
    private Context context;
    private List<Song> songs;
    private boolean downloadMode;
    /**
     * Maps a list position to true for each checked row. Unchecked rows are deleted rather than
     * stored as false, so its size is the number of checked rows.
     */
    private SparseBooleanArray checkedItems;
    /**
     * Recomputed only in setData; selecting or submitting rows leaves it unchanged.
     */
    private int undownloadedCount = 0;
    private OnChapterSelectedListener listener;

    public DownloadCatalogAdapter(Context context) {
        this.context = context;
        songs = new ArrayList<>();
        downloadMode = false;
        checkedItems = new SparseBooleanArray();
    }

    /**
     * Relies on every key being a valid index into songs; setData clears the map whenever the list
     * is replaced, which keeps that true.
     */
    private List<Song> getCheckedSongs() {
        List<Song> checkSongs = new ArrayList<>();
        // ascending key order, so the result follows list order
        for (int i = 0; i < checkedItems.size(); i++) {
            int position = checkedItems.keyAt(i);
            checkSongs.add(songs.get(position));
        }
        return checkSongs;
    }

    public void clearSelection() {
        checkedItems.clear();
        notifyDataSetChanged();
    }

    public int getUndownloadedCount() {
        return undownloadedCount;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public boolean isDownloadMode() {
        return downloadMode;
    }

    @Override
    public void onBindViewHolder(CatalogViewHolder holder, int position) {
        holder.bind(downloadMode, songs.get(position), position);
    }

    @Override
    public CatalogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_audio_chapter_item, parent, false);
        return new CatalogViewHolder(view);
    }


    /**
     * Replaces any earlier selection with every row whose download state is not 1 and returns
     * those songs. For states [1, 0, 2, 1] it checks positions 1 and 2. Unlike a row click, it
     * does not notify the listener.
     */
    public List<Song> selectAllUndownloaded() {
        checkedItems.clear();
        for (int i = 0; i < songs.size(); i++) {
            // download state 1 means already downloaded
            if (songs.get(i).getDownload() != 1) {
                checkedItems.put(i, true);
            }
        }
        notifyDataSetChanged();
        return getCheckedSongs();

    }

    /**
     * Checks the rows not yet downloaded from start (inclusive) to end (exclusive), the range that
     * DownloadSelectorPopupWindow reports, in place of the selection.
     */
    public void selectRange(int start, int end) {
        checkedItems.clear();
        // end must not exceed the song count, or songs.get throws IndexOutOfBoundsException; when
        // start is not below end the selection ends up empty. The listener is not notified here.
        for (int i = start; i < end; i++) {
            if (songs.get(i).getDownload() != 1) {
                checkedItems.put(i, true);
            }
        }
        notifyDataSetChanged();
    }

    public void setDownloadMode(boolean downloadMode) {
        this.downloadMode = downloadMode;
        notifyDataSetChanged();
        // A switch of mode in either direction drops the selection. Rows are rebound on the next
        // layout pass, after this clear, so they show no checks.
        checkedItems.clear();
    }

    public void toggleDownloadMode() {
        setDownloadMode(!downloadMode);
    }

    /**
     * Outside download mode it does nothing. Otherwise it drops every checked position whose song
     * now has download state 1 and reports the rows that remain checked.
     */
    public void submitSelection() {
        if (!downloadMode) {
            return;
        }
        List<Song> checkSongs = new ArrayList<>();
        // from the end, so deleting a key does not skip the next one
        for (int i = checkedItems.size() - 1; i >= 0; i--) {
            int position = checkedItems.keyAt(i);
            Song song = songs.get(position);
            if (song.getDownload() == 1) {
                checkedItems.delete(position);
            } else {
                checkSongs.add(song);
            }
        }
        if (listener != null) {
            // The listener receives the trimmed map's songs in ascending position order.
            listener.onSelectionChanged(getCheckedSongs());
        }
    }

    public void setData(List<Song> data) {
        this.songs.clear();
        this.checkedItems.clear();
        this.songs.addAll(data);
        // Any state other than 1 counts: three songs with states 1, 0, 3 give a count of 2.
        undownloadedCount = 0;
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i).getDownload() != 1) {
                undownloadedCount++;
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Looks up the row's views once, so bind only has to set their content.
     */
    public class CatalogViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView nameView;
        TextView durationView;
        TextView sizeView;
        TextView downloadedView;
        ImageView selectorView;

        public CatalogViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            durationView = itemView.findViewById(R.id.chapter_duration);
            nameView = itemView.findViewById(R.id.chapter_name);
            sizeView = itemView.findViewById(R.id.chapter_size);
            downloadedView = itemView.findViewById(R.id.downloaded);
            selectorView = itemView.findViewById(R.id.download_selector);
        }

        /**
         * Sets visibility, content and the click listener on every call, because holders are
         * reused across rows and would otherwise keep another song's state.
         */
        public void bind(boolean downloadMode, final Song song, final int position) {
            nameView.setText(song.getTitle());
            durationView.setText(DateUtils.formatDurationChinese(song.getDuration()));
            sizeView.setText(FileUtils.formatSizeMegabytes(song.getSize()));
            if (!downloadMode) {
                // The current song is matched by reference, so the playing mark shows only while
                // playing and only when the player holds this same Song object.
                if (MusicPlayerManager.getInstance().isPlaying()
                        && MusicPlayerManager.getInstance().getCurrentSong() == song) {
                    selectorView.setVisibility(View.VISIBLE);
                    downloadedView.setVisibility(View.GONE);
                    // The cast that follows requires R.drawable.playing to be an
                    // AnimationDrawable; starting it runs the playing animation.
                    selectorView.setImageResource(R.drawable.playing);
                    ((AnimationDrawable) selectorView.getDrawable()).start();
                } else {
                    selectorView.setVisibility(View.GONE);
                    if (song.getDownload() == 1) {
                        downloadedView.setVisibility(View.VISIBLE);
                        downloadedView.setText(R.string.downloaded);
                    } else {
                        downloadedView.setVisibility(View.GONE);
                    }
                }
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onChapterClicked(song);
                        }
                    }
                });
                // Leaves bind here so the download-mode branches below are skipped.
                return;
            } else if (song.getDownload() == 1) {
                selectorView.setVisibility(View.GONE);
                downloadedView.setVisibility(View.VISIBLE);
                downloadedView.setText(R.string.downloaded);
                // Clearing the listener makes downloaded rows do nothing on click in download
                // mode, replacing whatever listener this recycled row had.
                rootView.setOnClickListener(null);
            } else {
                downloadedView.setVisibility(View.GONE);
                selectorView.setVisibility(View.VISIBLE);
                // A position with no entry counts as unchecked.
                boolean checked = checkedItems.get(position, false);
                selectorView.setImageResource(checked ? R.drawable.radio_checkbox_ok : R.drawable.radio_checkbox);
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads checkedItems at click time and updates only this row's image
                        // instead of rebinding. The position used is the one captured when the row
                        // was bound.
                        if (checkedItems.get(position, false)) {
                            selectorView.setImageResource(R.drawable.radio_checkbox);
                            checkedItems.delete(position);
                        } else {
                            selectorView.setImageResource(R.drawable.radio_checkbox_ok);
                            checkedItems.put(position, true);
                        }
                        if (listener != null) {
                            listener.onSelectionChanged(getCheckedSongs());
                        }
                    }
                };
                rootView.setOnClickListener(clickListener);
            }

        }
    }

    /**
     * Only one listener is kept; a new one replaces it, and null stops all callbacks.
     */
    public void setOnChapterSelectedListener(OnChapterSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnChapterSelectedListener {

        void onChapterClicked(Song song);

        void onSelectionChanged(List<Song> checkSongs);
    }

}
