/*
 * A confirmation dialog anchored to the bottom for deleting one downloaded song. bindSong stores
 * the song and fills in the message, and confirm hands that stored song to the optional listener
 * before closing. Call bindSong before showing the dialog so that the message and the reported
 * song match.
 */
package com.norsavik.android.sfreader.ui.media;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norsavik.android.core.database.bean.Song;
import com.norsavik.android.sfreader.R;

/**
 * @describe 删除下载确认对话框
 */
public class DownloadDeleteDialog extends Dialog {

    private Button cancelButton;
    private Button confirmButton;
    private TextView descView;

    /**
     * Set only by bindSong. If bindSong was never called, confirm passes null to the listener.
     */
    private Song song;
    private OnDownloadDeleteListener listener;

    public DownloadDeleteDialog(@NonNull Context context) {
        super(context, R.style.common_dialog);

        setContentView(View.inflate(context, R.layout.dialog_download_delete, null));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
        // Touching outside cancels the dialog without calling the listener.
        setCanceledOnTouchOutside(true);

        cancelButton = findViewById(R.id.dialog_cancel);
        confirmButton = findViewById(R.id.dialog_confirm);
        descView = findViewById(R.id.dialog_desc);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(song);
                }
                dismiss();
            }
        });
    }

    /**
     * Formats the download_delete_desc string with the song title, so that resource must take one
     * string argument.
     */
    public void bindSong(Song song) {
        this.song = song;
        descView.setText(String.format(getContext().getString(R.string.download_delete_desc), song.getTitle()));
    }

    public void setOnDownloadDeleteListener(OnDownloadDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnDownloadDeleteListener {
        void onDelete(Song song);
    }
}
