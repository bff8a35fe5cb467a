/*
 * Shows a full-width dialog anchored to the bottom of the window, with a save button and a cancel
 * button, and passes a save tap on to the supplied listener. The constructor inflates the layout,
 * then wires both buttons to onClick, then sizes and positions the window. Any button tap or the
 * menu key closes the dialog.
 */
package com.norsavik.android.libarch.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsavik.android.libarch.R;

public class WebSaveImageDialog extends Dialog implements View.OnClickListener {
    private View saveButton;
    private View cancelButton;
    private OnWebSaveImageMenuClickListener menuClickListener;
    private Context context;

    public WebSaveImageDialog(Context context, OnWebSaveImageMenuClickListener menuClickListener) {
        super(context, R.style.AppCommonDialog);
        this.menuClickListener = menuClickListener;
        this.context = context;
        setCanceledOnTouchOutside(true);
        // initViews must run before bindListeners, because bindListeners reads the button fields
        // that initViews fills.
        initViews();
        bindListeners();
        // The layout is inflated without a parent, so its own root size is not applied and the
        // window's width and height are set here instead.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
    }

    private void initViews() {
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_save_image, null);
        saveButton = rootView.findViewById(R.id.onSaveWebImage);
        cancelButton = rootView.findViewById(R.id.onSaveWebImageCancel);
        setContentView(rootView);
    }

    private void bindListeners() {
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        int id = v.getId();
        if (id == R.id.onSaveWebImage) {
            dismiss();
            // The listener is called after the dialog is dismissed, and it must be non-null
            // whenever the save button can be tapped.
            menuClickListener.onSaveImage();
        } else if (id == R.id.onSaveWebImageCancel) {
            dismiss();
        }
    }

    public interface OnWebSaveImageMenuClickListener {
        void onSaveImage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                dismiss();
                break;
        }
        // The menu key closes the dialog but still passes on to the default key handling.
        return super.onKeyDown(keyCode, event);
    }
}
