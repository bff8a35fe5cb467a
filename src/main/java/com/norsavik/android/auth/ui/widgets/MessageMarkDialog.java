/*
 * A confirm dialog built on the shared pop_ensure_view layout with the mark-all title. Cancel only
 * closes it; ensure calls the listener and then closes.
 */
package com.norsavik.android.auth.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.norsavik.android.auth.R;

/**
 * Asks whether to mark all messages read; confirming tells the listener. It shows itself.
 */
public class MessageMarkDialog extends Dialog {

    public MessageMarkDialog(Context context, ConfirmButtonClickListener listener) {
        super(context, R.style.AppCommonDialog);
        // The content view must be set before findViewById can find the title and buttons.
        setContentView(R.layout.pop_ensure_view);
        ((TextView) findViewById(R.id.pop_title)).setText(R.string.message_mark_all_tip);
        findViewById(R.id.pop_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.pop_ensure).setOnClickListener(v -> {
            listener.onConfirm();
            dismiss();
        });
        // Creating the dialog is enough to display it, so callers must not call show again.
        show();
    }

    public interface ConfirmButtonClickListener {
        void onConfirm();
    }
}
