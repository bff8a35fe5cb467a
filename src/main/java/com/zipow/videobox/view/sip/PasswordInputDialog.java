/*
 * Prompts for the SIP password when CmmSIPCallManager reports that one is needed, and sends what
 * the user types to registrar. The dialog adds a SIP event listener when it is constructed and
 * removes it in onDestroy; a successful registration result dismisses the dialog. show sets the
 * manager's auto-shown flag and onDestroy clears it again. When cloud PBX is enabled, the dialog
 * shows only a message with an OK button, and that button reports a cancel to the
 * OnCancelClickListener.
 */
package com.zipow.videobox.view.sip;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zipow.videobox.sip.CmmSIPCallRegResult;
import com.zipow.videobox.sip.server.CmmSIPCallManager;
import com.zipow.videobox.sip.server.SIPCallEventListenerUI;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.UIUtil;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class PasswordInputDialog extends ZMDialogFragment {

  private EditText mEdtPassword;
  private TextView mTitleView;
  private Button mPositiveButton;
  /**
   * Receives registration results for as long as the fragment lives. Only a registered result
   * closes the dialog, so a failed attempt leaves it open for another try.
   */
  private SIPCallEventListenerUI.SimpleSIPCallEventListener mListener = new SIPCallEventListenerUI.SimpleSIPCallEventListener() {
    @Override
    public void OnRegisterResult(CmmSIPCallRegResult result) {
      super.OnRegisterResult(result);
      if(result.isRegistered()){
        dismiss();
      }
    }
  };
  private OnCancelClickListener mOnCancelClickListener;

  /**
   * The listener is attached here, so it is active before the fragment is shown. Making the dialog
   * non-cancelable means back presses and outside taps do not close it.
   */
  public PasswordInputDialog() {
    CmmSIPCallManager.getInstance().addListener(mListener);
    setCancelable(false);
  }

  private void doSipRegister(String password) {
    CmmSIPCallManager.getInstance().registrar(password);
  }

  /**
   * Finds a dialog already added under the class-name tag that show uses. Returns null for a null
   * activity or when no such fragment is attached.
   */
  public static PasswordInputDialog getPasswordInputDialog(FragmentActivity activity) {
    if (activity == null) {
      return null;
    }
    FragmentManager fm = activity.getSupportFragmentManager();
    return (PasswordInputDialog) fm.findFragmentByTag(PasswordInputDialog.class.getName());
  }

  /**
   * Shows nothing and returns null unless the manager says a password is needed. The auto-shown
   * flag is set before showing and is cleared in onDestroy.
   */
  public static PasswordInputDialog show(ZMActivity activity) {
    if (activity != null && CmmSIPCallManager.getInstance().needInputPassword()) {
      CmmSIPCallManager.getInstance().setHasAutoShowPasswordInputDialog(true);
      PasswordInputDialog dialog = new PasswordInputDialog();
      Bundle args = new Bundle();
      dialog.setArguments(args);
      dialog.show(activity.getSupportFragmentManager(), PasswordInputDialog.class.getName());
      return dialog;
    }
    return null;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View view = View.inflate(getActivity(), R.layout.zm_sip_input_passwd, null);
    mEdtPassword = (EditText) view.findViewById(R.id.edtPassword);
    mTitleView = (TextView) view.findViewById(R.id.title);
    // Keeps OK disabled while the field is empty. mPositiveButton stays null until onStart fetches
    // it, so edits made before then are ignored, and onStart sets the initial state.
    mEdtPassword.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        if (mPositiveButton == null) {
          return;
        }

        mPositiveButton.setEnabled(s.length() > 0);
      }
    });

    // The cloud PBX case returns a title-only dialog built without the inflated view. No password
    // can be entered, and its OK button only notifies the cancel listener.
    if (CmmSIPCallManager.getInstance().isCloudPBXEnabled()) {
      mTitleView.setText(R.string.zm_sip_pbx_403_27110);
      mEdtPassword.setVisibility(View.GONE);
      return new ZMAlertDialog.Builder(getActivity()).setTitle(R.string.zm_sip_pbx_403_27110)
          .setNegativeButton(R.string.zm_btn_ok,
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  if (mOnCancelClickListener != null) {
                    mOnCancelClickListener.OnCancelClick();
                  }
                }
              })
          .create();
    } else {
      mTitleView.setText(R.string.zm_sip_wrong_password_403_msg_73824);
      mEdtPassword.setVisibility(View.VISIBLE);
    }

    return new ZMAlertDialog.Builder(getActivity()).setView(view)
        .setNegativeButton(R.string.zm_btn_cancel,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                if (mOnCancelClickListener != null) {
                  mOnCancelClickListener.OnCancelClick();
                }
                UIUtil.closeSoftKeyboard(getActivity(), mEdtPassword);
              }
            })
        .setPositiveButton(R.string.zm_btn_ok,
            new DialogInterface.OnClickListener() {
              // Empty input returns early without closing the keyboard, which matches the disabled
              // OK state kept by the text watcher.
              public void onClick(DialogInterface dialog, int which) {
                if (mEdtPassword == null) {
                  return;
                }

                String password = mEdtPassword.getText().toString();
                if (TextUtils.isEmpty(password)) {
                  return;
                }

                doSipRegister(password);
                UIUtil.closeSoftKeyboard(getActivity(), mEdtPassword);
              }
            })
        .create();
  }

  @Override
  public void onDestroy() {
    // The listener is removed first, so no later registration result can call dismiss on a
    // destroyed fragment. The flag set by show is then cleared.
    CmmSIPCallManager.getInstance().removeListener(mListener);
    super.onDestroy();
    CmmSIPCallManager.getInstance().setHasAutoShowPasswordInputDialog(false);
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
  }

  @Override
  public void onStart() {
    super.onStart();

    Dialog dialog = getDialog();
    if (dialog != null) {
      // The positive button can only be looked up once the dialog has started, which is why this
      // happens here. The cloud PBX dialog sets no positive button.
      mPositiveButton = ((ZMAlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
      if (mPositiveButton != null) {
        mPositiveButton.setEnabled(mEdtPassword.length() > 0);
      }
    }
  }

  /**
   * Lets the host be told when the negative button of either dialog variant is pressed.
   */
  public void setOnCancelClick(OnCancelClickListener onCancelClickListener) {
    this.mOnCancelClickListener = onCancelClickListener;
  }

  public interface OnCancelClickListener {

    void OnCancelClick();

  }

}
