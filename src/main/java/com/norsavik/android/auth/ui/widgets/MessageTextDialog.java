/*
 * Displays a message in the shared dialog style. In mode 1 it shows the given text directly. In
 * any other mode the text is parsed as a message id, the message is fetched, and its content or an
 * error string is filled in. Closing the dialog disposes the pending request.
 */
package com.norsavik.android.auth.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.norsavik.android.auth.R;
import com.norsavik.android.auth.model.http.AuthRetrofitHelper;
import com.norsavik.android.libarch.utils.RxUtils;

import io.reactivex.disposables.Disposable;

/**
 * Shows a text (mode 1), or the text of the message whose id it is given (mode 0), loaded from the server.
 * It shows itself; OK closes it.
 */
public class MessageTextDialog extends Dialog {

    /**
     * This is only set when a message is fetched, so it stays null in mode 1.
     */
    private Disposable loading;

    public MessageTextDialog(Activity activity, String text, int mode) {
        super(activity, R.style.AppCommonDialog);
        setContentView(R.layout.dialog_message_text);
        TextView content = findViewById(R.id.message_text);
        findViewById(R.id.message_ok).setOnClickListener(v -> dismiss());
        // Disposing on dismiss stops a late response from writing into a closed dialog.
        setOnDismissListener(d -> {
            if (loading != null) {
                loading.dispose();
            }
        });
        if (mode == 1) {
            content.setText(text);
        } else {
            // In any mode other than 1, the text is parsed with Long.parseLong as the message id.
            loading = AuthRetrofitHelper.getInstance().getAuthApis().getMessage(Long.parseLong(text))
                    .compose(RxUtils.ioToMainTransformer())
                    .compose(RxUtils.unwrapApiResponse())
                    .subscribe(message -> content.setText(message.msgContent),
                            throwable -> content.setText(R.string.user_message_id_error));
        }
        show();
    }
}
