/*
 * Confirmation sheet for deleting a stored book digest. The constructor inflates the layout, pins
 * a full-width window to the bottom with an input-method style slide animation, and wires the two
 * buttons. Callers supply the digest with setDigests and the callback with
 * setOnBookDataDeleteListener before showing. Confirm forwards that digest to the listener and
 * then closes the dialog.
 */
package com.norsavik.android.reader.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norsavik.android.libreader.readerview.bean.BookDigests;
import com.norsavik.android.reader.R;

public class BookDataDeleteDialog extends Dialog {

    /**
     * The digest handed to the listener on confirm; while it is null, confirm only closes the
     * dialog.
     */
    private BookDigests digests;

    public interface OnBookDataDeleteListener {
        void onDataDelete(BookDigests digests);
    }

    private OnBookDataDeleteListener deleteListener;

    public void setDigests(BookDigests digests) {
        this.digests = digests;
    }

    public void setOnBookDataDeleteListener(OnBookDataDeleteListener listener) {
        this.deleteListener = listener;
    }

    private Button cancelButton;
    private Button confirmButton;
    private TextView descView;

    public BookDataDeleteDialog(@NonNull Context context) {
        super(context, R.style.BookReaderDialog);
        setContentView(View.inflate(context, R.layout.dialog_bookdata_delete, null));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
        // Tapping outside the sheet closes it like cancel, without notifying the listener.
        setCanceledOnTouchOutside(true);

        cancelButton = (Button) findViewById(R.id.dialog_cancel);
        confirmButton = (Button) findViewById(R.id.dialog_confirm);
        descView = (TextView) findViewById(R.id.dialog_desc);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If either the listener or the digest is unset, the delete is skipped silently;
                // the dialog closes in both cases.
                if(deleteListener != null && digests != null) {
                    deleteListener.onDataDelete(digests);
                }
                dismiss();
            }
        });
    }
}
