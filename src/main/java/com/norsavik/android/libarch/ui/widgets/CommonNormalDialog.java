/*
 * Builds a dialog in the AppCommonDialog style around an inflated layout with a message view and a
 * confirm view, whose texts the setters fill from string resources. A confirm tap only forwards to
 * the listener and never dismisses, so a listener that wants the dialog closed calls dismiss
 * itself; with no listener set, the tap does nothing.
 */
package com.norsavik.android.libarch.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.norsavik.android.libarch.R;

/**
 * A message with a confirm button. The confirm listener decides whether the dialog closes.
 */
public class CommonNormalDialog extends Dialog {
    private final TextView contentView;
    private final TextView confirmView;
    private OnBottomConfirmListener confirmListener;

    public CommonNormalDialog(Context context) {
        super(context, R.style.AppCommonDialog);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_common_normal, null);
        contentView = rootView.findViewById(R.id.dialog_content);
        confirmView = rootView.findViewById(R.id.dialog_confirm);
        // The field is read when the tap happens, so setConfirmListener works whether it is called
        // before or after show.
        confirmView.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
        setContentView(rootView);
    }

    public void setContentText(@StringRes int res) {
        contentView.setText(res);
    }

    public void setConfirmText(@StringRes int res) {
        confirmView.setText(res);
    }

    public void setConfirmListener(OnBottomConfirmListener listener) {
        confirmListener = listener;
    }

    public interface OnBottomConfirmListener {
        void onConfirm();
    }
}
