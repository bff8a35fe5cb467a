/*
 * Shows a styled dialog with a title, a message and two buttons, and hands button clicks to an
 * optional listener. onCreate inflates the layout and wires both buttons to onClick, which picks
 * the listener method by view id. setTitleAndContent forces that creation step so the text views
 * exist before it writes to them. Neither click dismisses the dialog here.
 */
package com.norsavik.android.sfreader.ui.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.norsavik.android.sfreader.R;

public class FileDownloadDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;
    private Button cancelButton;
    private OnFileDownloadListener listener;
    /**
     * Kept from the constructor so that onCreate can inflate the layout with it.
     */
    private Context context;

    public FileDownloadDialog(@NonNull Context context) {
        this(context, R.style.common_dialog);
    }

    /**
     * Without the create() call, titleView and contentView stay null until show(), and the setText
     * calls would throw NullPointerException.
     */
    public void setTitleAndContent(String title, String content){
        // builds the views once if the dialog is not shown yet; show() then keeps them
        create();
        titleView.setText(title);
        contentView.setText(content);
    }

    public void setOnFileDownloadListener(OnFileDownloadListener onFileDownloadListener){
        this.listener = onFileDownloadListener;
    }


    public FileDownloadDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view id match no case and do nothing; when no listener is set,
        // both buttons are also no-ops.
        switch (view.getId()){
            case R.id.confirm_btn:
                if(listener != null){
                    listener.onConfirm();
                }
                break;
            case R.id.cancel_btn:
                if(listener != null){
                    listener.cancel();
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_file_download, null);
        titleView = view.findViewById(R.id.dialog_title);
        contentView = view.findViewById(R.id.dialog_content);
        confirmButton = view.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(this);
        cancelButton = view.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
        setContentView(view);
    }

    public interface OnFileDownloadListener{
        void onConfirm();
        void cancel();
    }
}
