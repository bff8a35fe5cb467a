/*
 * A full-width confirmation dialog anchored to the bottom for deleting all downloads.
 * setDescription sets its message, and its confirm button reports to an optional listener before
 * closing.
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
import androidx.annotation.StringRes;

import com.norsavik.android.sfreader.R;

/**
 * @describe 删除全部下载确认对话框
 */
public class DownloadDeleteAllDialog extends Dialog {

    private Button cancelButton;
    private Button confirmButton;
    private TextView descView;

    private OnDownloadDeleteAllListener listener;

    /**
     * Window size, gravity and animation are set on the dialog's window right after
     * setContentView. Tapping outside cancels just like the cancel button does.
     */
    public DownloadDeleteAllDialog(@NonNull Context context) {
        super(context, R.style.common_dialog);

        setContentView(View.inflate(context, R.layout.dialog_download_deleteall, null));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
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
                // Without a listener the confirm button only closes the dialog. With one,
                // onDeleteAll runs before dismiss.
                if (listener != null) {
                    listener.onDeleteAll();
                }
                dismiss();
            }
        });
    }

    /**
     * Takes a string resource id, not text. It may be called any time after construction because
     * descView is found in the constructor.
     */
    public void setDescription(@StringRes int msgId) {
        descView.setText(msgId);
    }

    public void setOnDownloadDeleteListener(OnDownloadDeleteAllListener listener) {
        this.listener = listener;
    }

    public interface OnDownloadDeleteAllListener {
        void onDeleteAll();
    }
}
