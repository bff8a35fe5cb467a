/*
 * Inflates the picture-choice layout, routes the camera, album and cancel clicks to itself, and
 * shapes its window as a full-width sheet at the bottom of the screen with the input-method
 * animation. Tapping outside closes it.
 */
package com.norsavik.android.libarch.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsavik.android.libarch.R;

/**
 * A bottom-anchored dialog: take a photo, choose from the album, or cancel. Every click closes it first.
 */
public class ChoosePictureDialog extends Dialog implements View.OnClickListener {
    /**
     * Called without a null check in onClick, so it must not be null.
     */
    private final OnChoosePictureMenuListener menuListener;

    public ChoosePictureDialog(Context context, OnChoosePictureMenuListener menuListener) {
        super(context, R.style.AppCommonDialog);
        this.menuListener = menuListener;
        setCanceledOnTouchOutside(true);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_choose_picture, null);
        rootView.findViewById(R.id.choose_picture_camera).setOnClickListener(this);
        rootView.findViewById(R.id.choose_picture_album).setOnClickListener(this);
        rootView.findViewById(R.id.choose_picture_cancel).setOnClickListener(this);
        setContentView(rootView);
        // Full width and as tall as its content, pinned to the bottom.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before calling back, so the dialog is already closed when the camera or album
        // flow starts. Cancel matches neither id, so it only dismisses.
        dismiss();
        int id = v.getId();
        if (id == R.id.choose_picture_camera) {
            menuListener.onCameraSelected();
        } else if (id == R.id.choose_picture_album) {
            menuListener.onGallerySelected();
        }
    }

    public interface OnChoosePictureMenuListener {
        void onCameraSelected();

        void onGallerySelected();
    }
}
