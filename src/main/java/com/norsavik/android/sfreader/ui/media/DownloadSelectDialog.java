/*
 * A dialog anchored to the bottom that confirms a download of selected songs, showing their total
 * size next to the usable cache space. Its confirm button reports to an optional listener and then
 * closes the dialog. showDownloadSize can be called again to refresh the figures.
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
import com.norsavik.android.libarch.utils.FileUtils;
import com.norsavik.android.sfreader.R;

import java.util.List;

/**
 * @describe 下载确认对话框
 */
public class DownloadSelectDialog extends Dialog {

    private Button cancelButton;
    private Button confirmButton;
    private TextView sizeView;
    private TextView descView;

    private OnDownloadSongsListener listener;

    public DownloadSelectDialog(@NonNull Context context) {
        super(context, R.style.common_dialog);

        setContentView(View.inflate(context, R.layout.dialog_download_select, null));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
        // Touching outside closes the dialog without any callback.
        setCanceledOnTouchOutside(true);

        cancelButton = findViewById(R.id.dialog_cancel);
        confirmButton = findViewById(R.id.dialog_confirm);
        sizeView = findViewById(R.id.dialog_download_size);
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
                // Only notifies the listener; the dialog closes either way, so callers start the
                // download from onSelectConfirm.
                if (listener != null) {
                    listener.onSelectConfirm();
                }
                dismiss();
            }
        });
    }

    /**
     * @param songs selected songs
     */
    public void showDownloadSize(List<Song> songs) {
        // Sums each song's getSize() into a long so that large selections do not overflow an int.
        // An empty list gives 0.
        long curSize = 0;
        for (Song song : songs) {
            curSize += song.getSize();
        }
        // download_select_size takes two arguments, both passed through FileUtils.formatFileSize:
        // first the selected total, then the free cache space from getUsableCacheSpace.
        String text = String.format(getContext().getString(R.string.download_select_size), FileUtils
                        .formatFileSize(curSize),
                FileUtils.formatFileSize(FileUtils.getUsableCacheSpace(getContext())));
        sizeView.setText(text);
    }

    public void setOnDownloadSongsListener(OnDownloadSongsListener listener) {
        this.listener = listener;
    }

    public interface OnDownloadSongsListener {
        void onSelectConfirm();
    }
}
