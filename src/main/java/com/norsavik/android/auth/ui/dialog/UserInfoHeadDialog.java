/*
 * Bottom-anchored dialog that offers a choice of picture source: camera, local picture or cancel.
 * The constructor first inflates the layout and keeps the three views in initViews. bindListeners
 * then routes each of them to onClick, so initViews must run first. onClick closes the dialog and
 * calls the matching OnChoosePictureMenuListener method; cancel only closes it.
 */
package com.norsavik.android.auth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.norsavik.android.auth.R;

public class UserInfoHeadDialog extends Dialog implements View.OnClickListener {

	private View cameraView;
	private View localView;
	private View cancelView;

	/**
	 * Must be non-null, because onClick calls it for camera and local choices without a check.
	 */
	private OnChoosePictureMenuListener menuListener;
	private Context context;

	public UserInfoHeadDialog(Context context, OnChoosePictureMenuListener menuClickListener) {
		super(context, R.style.AppCommonDialog);
		this.menuListener = menuClickListener;
		this.context = context;
		// Touching outside closes the dialog without calling the listener.
		setCanceledOnTouchOutside(true);
		initViews();
		bindListeners();
		getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
	}

	private void initViews() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_userinfo_changeheader, null);
		cameraView = view.findViewById(R.id.userinfo_dialog_camera);
		localView = view.findViewById(R.id.userinfo_dialog_local);
		cancelView = view.findViewById(R.id.userinfo_dialog_cancel);
		setContentView(view);
	}

	private void bindListeners() {
		cameraView.setOnClickListener(this);
		localView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog is closed first, so the listener runs after it is already dismissed; clicks
		// on unknown ids only close it.
		dismiss();
		int id = v.getId();
		if (id == R.id.userinfo_dialog_camera) {
			dismiss();
			menuListener.onCameraClick();

		} else if (id == R.id.userinfo_dialog_local) {
			dismiss();
			menuListener.onLocalClick();

		} else if (id == R.id.userinfo_dialog_cancel) {
			dismiss();

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key also closes the dialog, and the event still reaches the base class.
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}

	public interface OnChoosePictureMenuListener {
		void onCameraClick();
		void onLocalClick();
	}
}
