/*
 * Shows the download queue. updateTasks copies the non-null tasks held by AudioDownloadManager
 * into a list, and each row reads the Song stored as tag 0 of its task. A click pauses a task
 * whose song is downloading or restarts it otherwise, then replaces or removes the row. A long
 * click opens a delete dialog whose onDelete callback deletes the song through the manager and
 * reloads the whole queue via initData. Status text reads download state 2 as in progress, 3 as
 * paused and anything else as pending.
 */
package com.norsavik.android.sfreader.ui.adapter;

import android.content.Context;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavik.android.core.database.bean.Song;
import com.norsavik.android.core.music.AudioDownloadManager;
import com.norsavik.android.libarch.utils.DateUtils;
import com.norsavik.android.libarch.utils.FileUtils;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ui.media.DownloadDeleteDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.ArrayList;
import java.util.List;

public class DownloadingAdapter extends RecyclerView.Adapter<DownloadingAdapter.DownloadingViewHolder> implements DownloadDeleteDialog.OnDownloadDeleteListener {
    private Context context;
    private List<BaseDownloadTask> tasks;

    /**
     * Created in the constructor with this adapter as its listener and shared by all rows;
     * bindSong points it at a song before each show.
     */
    private DownloadDeleteDialog deleteDialog;

    public DownloadingAdapter(Context context) {
        this.context = context;
        tasks = new ArrayList<>();
        deleteDialog = new DownloadDeleteDialog(context);
        deleteDialog.setOnDownloadDeleteListener(this);
    }

    @Override
    public void onDelete(Song song) {
        AudioDownloadManager.getInstance().deleteSong(song);
        initData();
    }

    @Override
    public DownloadingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_downloading_item, parent, false);
        return new DownloadingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DownloadingViewHolder holder, int position) {
        // A bind for a position past the end of the list is skipped, and a full rebind is
        // requested instead of reading out of range.
        if (position >= tasks.size()) {
            notifyDataSetChanged();
            return;
        }
        final BaseDownloadTask task = tasks.get(position);
        // Neither updateTasks nor a row's click stores a null task. Were one here, it would be
        // dropped and the list rebound.
        if (task == null) {
            tasks.remove(position);
            notifyDataSetChanged();
            return;
        }
        // Tag 0 of each task must hold a Song, or this cast throws ClassCastException.
        final Song song = (Song) task.getTag(0);
        holder.nameView.setText(song.getTitle());
        holder.durationView.setText(DateUtils.formatDurationChinese(song.getDuration()));
        holder.sizeView.setText(FileUtils.formatSizeMegabytes(song.getSize()));
        holder.statusView.setText(R.string.download_pause);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // download state 2 means downloading: pause it, otherwise restart it
                if (song.getDownload() == 2) {
                    AudioDownloadManager.getInstance().pauseTask(task);
                } else {
                    final BaseDownloadTask newTask = AudioDownloadManager.getInstance().restartDownload(task);
                    // null: the song's file is already there and the song is downloaded, so its row goes
                    if (newTask == null) {
                        tasks.remove(holder.getAdapterPosition());
                        notifyItemRemoved(holder.getAdapterPosition());
                        return;
                    }
                    // getAdapterPosition gives the row's current place, which can differ from the
                    // position it was bound at after earlier removals.
                    tasks.set(holder.getAdapterPosition(), newTask);
                }
                // Rebinding this row re-reads the song's download state so the status text follows
                // the pause or restart.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Recreates the dialog only if the field is null, wiring this adapter back in as
                // its listener.
                if (deleteDialog == null) {
                    deleteDialog = new DownloadDeleteDialog(context);
                    deleteDialog.setOnDownloadDeleteListener(DownloadingAdapter.this);
                }
                deleteDialog.bindSong(song);
                deleteDialog.show();
                // Returning true consumes the long press, so no click fires after it.
                return true;
            }
        });
        // The color is reset on every bind because a recycled holder may still carry the accent
        // color from a row that showed progress.
        holder.statusView.setTextColor(context.getResources().getColor(R.color.black_alpha));
        if (song.getDownload() == 2) {
            // Progress shows only when some bytes have arrived and the total is nonzero, which
            // also keeps the division safe.
            if (task.getSmallFileSoFarBytes() > 0 && task.getSmallFileTotalBytes() != 0) {
                // Example: 3,000,000 of 12,000,000 bytes gives 25.0, which the int cast truncates
                // to 25.
                int progress = (int) ((task.getSmallFileSoFarBytes() * 100.0f) / task.getSmallFileTotalBytes());
                holder.statusView.setText(String.format(context.getString(R.string.download_progress), progress));
                holder.statusView.setTextColor(context.getResources().getColor(R.color.colorAccent));
            } else {
                holder.statusView.setText(R.string.download_pend);
            }
        } else if (song.getDownload() == 3) {
            holder.statusView.setText(R.string.download_pause);
        } else {
            holder.statusView.setText(R.string.download_pend);
        }
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    /**
     * Rebuilds the list from the sparse array's values in key order, skipping null tasks, then
     * rebinds every row.
     */
    public void updateTasks(LongSparseArray<BaseDownloadTask> downloadTasks) {
        tasks.clear();
        for (int i = 0; i < downloadTasks.size(); i++) {
            BaseDownloadTask task = downloadTasks.valueAt(i);
            if (task != null) {
                tasks.add(task);
            }
        }
        notifyDataSetChanged();
    }

    public void initData() {
        updateTasks(AudioDownloadManager.getInstance().getDownloadTasks());
    }

    public class DownloadingViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView nameView;
        TextView durationView;
        TextView sizeView;
        TextView statusView;


        public DownloadingViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            durationView = itemView.findViewById(R.id.chapter_duration);
            nameView = itemView.findViewById(R.id.chapter_name);
            sizeView = itemView.findViewById(R.id.chapter_size);
            statusView = itemView.findViewById(R.id.download_status);
        }
    }

}
