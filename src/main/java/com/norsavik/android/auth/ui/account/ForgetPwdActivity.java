/*
 * Starts a password reset by phone. It checks for an 11-digit number, requests a verification code
 * through ActivePresenter and then opens ActiveNextActivity. The title and hint depend on whether
 * UserManager reports a logged-in state. The presenter answers through navigateToNext,
 * showVipError or onError, and the last two re-enable the Next button. AuthUtils.phoneNumber and
 * AuthUtils.lastSendTime are static state that decide whether a new code is sent or the last one
 * is reused. openVipAccount and showEnterpriseChoice do nothing on this screen.
 */
package com.norsavik.android.auth.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norsavik.android.auth.R;
import com.norsavik.android.auth.utils.AuthUtils;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libarch.ui.widgets.CommonNormalDialog;
import com.norsavik.android.libnet.bean.EnterpriseBean;

import java.util.ArrayList;

public class ForgetPwdActivity extends BaseActivity<ActivePresenter> implements ActiveContract.View {

    private Button nextButton;
    private EditText phoneInput;
    private TextView hintText;
    private String phone;
    private CommonNormalDialog vipDialog;


    private void initViews() {
        hintText = findViewById(R.id.forget_pwd_use_hint);
        // 1 表示已登录
        if (UserManager.Companion.getInstance2().getLoginState() == UserManager.Companion.getLoginStateLogin()){
            initToolBar(R.string.forget_pwd_title);
            hintText.setText(R.string.forget_pwd_user);
        }else {
            initToolBar(R.string.forget_pwd_title_nologin);
            hintText.setText(R.string.forget_pwd_user_nologin);
        }
        nextButton = findViewById(R.id.forget_pwd_goto_next);
        phoneInput = findViewById(R.id.forget_pwd_phone_input);

        // The button starts disabled. afterTextChanged then enables it on any edit, even one that
        // clears the field, so the actual checking happens on click.
        nextButton.setEnabled(false);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                nextButton.setEnabled(true);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is kept in a field because navigateToNext reads it later, including
                // when the presenter calls back after the request.
                phone = phoneInput.getText().toString().trim();
                // For example, " 13800000000 " passes once trimmed, while "1380000000" (10 digits)
                // or "1380000000a" shows the input error toast and sends nothing.
                if(TextUtils.isEmpty(phone) || phone.length() != 11 || !TextUtils.isDigitsOnly(phone)) {
                    showToast(R.string.err_input_phone);
                    return;
                }
                // A new code is requested when the number differs from the last one or at least
                // 90000 ms (90 s) have passed since AuthUtils.lastSendTime; otherwise the code
                // already sent is reused. phoneNumber must not be null, since equals is called
                // on it.
                if(!AuthUtils.phoneNumber.equals(phone) || (System.currentTimeMillis() - AuthUtils.lastSendTime) >= 90000) {
                    presenter.requestActivation(phone);
                    // The shared number is recorded as soon as the request is issued, not when it
                    // succeeds. A second tap with the same number within 90 s therefore skips the
                    // request and goes straight to the next screen.
                    AuthUtils.phoneNumber = phone;
                }else {
                    navigateToNext();
                }
            }
        });
    }

    /**
     * Launches this screen from any Context with an explicit Intent and no extras.
     */
    public static void start(Context cxt) {
        Intent intent = new Intent();
        intent.setClass(cxt, ForgetPwdActivity.class);
        cxt.startActivity(intent);
    }

    @Override
    public void openVipAccount() {

    }

    @Override
    public void showEnterpriseChoice(ArrayList<EnterpriseBean> enterpriseBeans) {

    }

    @Override
    public void navigateToNext() {
        // STATE_NO_LOGIN is passed whatever the login state is. finish removes this screen, so
        // going back from the next one does not return here.
        ActiveNextActivity.start(this, phone, ActiveNextActivity.STATE_NO_LOGIN);
        finish();
    }

    @Override
    public void showVipError() {
        // The button is re-enabled first, so the user can try again after closing the dialog.
        nextButton.setEnabled(true);
        vipDialog = new CommonNormalDialog(this);
        vipDialog.setContentText(R.string.active_err_vip);

        vipDialog.setConfirmListener(new CommonNormalDialog.OnBottomConfirmListener() {
            @Override
            public void onConfirm() {
                // The target URL is read from the global settings under the key "app_config_vip"
                // and opened through ARouterUtils with a title string. The dialog is dismissed
                // afterwards.
                String sellProductUrl = GlobalSharedPreferences.getInstance(ForgetPwdActivity.this).getSetting("app_config_vip");
                ARouterUtils.INSTANCE.openUrl(sellProductUrl, getString(R.string.active_lighting_vip));
                vipDialog.dismiss();
            }
        });

        vipDialog.setConfirmText(R.string.active_get_vip_account);
        vipDialog.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initViews();
    }

    @Override
    public void onError(Throwable t) {
        // The button is re-enabled before the error is handed to the shared network error
        // handling, so the user can retry.
        nextButton.setEnabled(true);
        onNetworkError(t);
    }

    @Override
    public void setPresenter() {
        // Called by BaseActivity to supply the presenter, which here is ActivePresenter, the one
        // that sends codes and calls back this View.
        this.presenter = new ActivePresenter();
    }
}
