/*
 * Bottom-anchored dialog that lets the user pick one of three sex values (1, 2 or 3) from radio
 * buttons. Tapping an option checks its button through selectSex, passes the value to
 * OnSexChangeListener and closes the dialog. The cancel view only closes the dialog. Callers can
 * also call selectSex to preselect a value before showing it.
 */
package com.norsavik.android.auth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RadioButton;

import com.norsavik.android.auth.R;

public class SexDialog extends Dialog {

	/**
	 * These three values are what onSexChanged receives.
	 */
	static int SEX_BOY = 1;
	static int SEX_GIRL = 2;
	static int SEX_SECRET = 3;

	OnSexChangeListener listener;


	public SexDialog(final Context context, OnSexChangeListener listener) {
		super(context,R.style.AppCommonDialog);
		// Touching outside the dialog closes it without notifying the listener.
		setCanceledOnTouchOutside(true);
		this.listener = listener;
		View view = View.inflate(context,R.layout.dialog_sex,null);
		setContentView(view);
		// The window spans the full width, wraps its content height and slides in from the bottom.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);

		findViewById(R.id.cancel_comment_cancel).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		findViewById(R.id.user_sex_boy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectSex(SEX_BOY);
				// Without a listener, the choice is still checked and the dialog still closes, but
				// the value goes nowhere.
				if (SexDialog.this.listener != null){
					SexDialog.this.listener.onSexChanged(SEX_BOY);
				}
				dismiss();
			}
		});

		findViewById(R.id.user_sex_girl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectSex(SEX_GIRL);
				if (SexDialog.this.listener != null){
					SexDialog.this.listener.onSexChanged(SEX_GIRL);
				}
				dismiss();
			}
		});

		findViewById(R.id.user_sex_secret).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectSex(SEX_SECRET);
				if (SexDialog.this.listener != null){
					SexDialog.this.listener.onSexChanged(SEX_SECRET);
				}
				dismiss();
			}
		});
	}

	public void selectSex(int sex) {
		// Any value other than 1 or 2, including 0 or an unknown value, checks the third option.
		if (SEX_BOY == sex) {
			((RadioButton) findViewById(R.id.user_sex_boy)).setChecked(true);
		} else if (SEX_GIRL == sex) {
			((RadioButton) findViewById(R.id.user_sex_girl)).setChecked(true);
		} else {
			((RadioButton) findViewById(R.id.user_sex_secret)).setChecked(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key also closes the dialog, and the event is still passed to the base class.
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}

	public interface OnSexChangeListener {
		void onSexChanged(int sex);
	}
}
