/*
 * Screen where the user enters a phone number to activate an account, with links to login,
 * password recovery, a free trial and a VIP page. The next button turns on after any edit. A click
 * checks the number, disables the button, and then either skips straight to the next step or asks
 * the presenter for activation. The presenter answers through the ActiveContract.View callbacks:
 * errors re-enable the button, while navigateToNext, showEnterpriseChoice and openVipAccount each
 * open another screen and finish this one.
 */
package com.norsavik.android.auth.ui.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavik.android.auth.R;
import com.norsavik.android.auth.utils.AuthUtils;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libarch.ui.widgets.CommonNormalDialog;
import com.norsavik.android.libnet.bean.EnterpriseBean;

import java.util.ArrayList;

/**
 * 激活账号
 */
@Route(name = "激活账号", path = "/user/active")
public class ActiveActivity extends BaseActivity<ActiveContract.Presenter> implements ActiveContract.View, View.OnClickListener {

    private EditText phoneInput;
    private Button nextButton;
    private TextView firstUseHint;
    /**
     * Holds the trimmed number from the last next-button click, which navigateToNext passes on.
     */
    private String phone;
    /**
     * Kept in a field so the confirm listener can dismiss it.
     */
    private CommonNormalDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_first);
        initViews();
    }

    private void initViews() {
        initToolBar(R.string.active_lighting_vip);
        firstUseHint = findViewById(R.id.active_first_use_hint);
        nextButton = findViewById(R.id.active_goto_next);
        phoneInput = findViewById(R.id.active_phone_input);
        nextButton.setEnabled(false);
        findViewById(R.id.login_active_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VIP page URL comes from the app_config_vip setting, the same key the VIP
                // error dialog reads.
                String url = GlobalSharedPreferences.getInstance(getContext())
                        .getSetting("app_config_vip");
                ARouterUtils.INSTANCE.openUrl(url, getString(R.string.app_name));
            }
        });
        // Only the first character of the hint is styled, with the primary colour behind white
        // text, because the spans cover index 0 up to but not including 1.
        SpannableString spannableString = new SpannableString(getString(R.string.active_hint_first_step));

        BackgroundColorSpan bgSpan = new BackgroundColorSpan(getResources().getColor(R.color.colorPrimary));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.WHITE);
        spannableString.setSpan(bgSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        firstUseHint.setText(spannableString);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the button on any change, even one that empties the field; the number
                // itself is checked only on click.
                nextButton.setEnabled(true);
            }
        });
        nextButton.setOnClickListener(this);
        findViewById(R.id.active_goto_login).setOnClickListener(this);
        findViewById(R.id.active_forget_pwd).setOnClickListener(this);
        findViewById(R.id.login_tyzh_free_layout).setOnClickListener(this);
    }

    /**
     * Opens this screen with an explicit intent and no extras.
     */
    public static void start(Context cxt) {
        Intent intent = new Intent();
        intent.setClass(cxt, ActiveActivity.class);
        cxt.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setPresenter() {
        this.presenter = new ActivePresenter();
    }

    @Override
    public void onError(Throwable throwable) {
        // Re-enables the button that the click disabled, so the user can retry, and leaves showing
        // the error to onNetworkError.
        nextButton.setEnabled(true);
        onNetworkError(throwable);
    }

    @Override
    public void navigateToNext() {
        // Passes the number from the last click with STATE_FORGET and closes this screen, so going
        // back does not return here.
        ActiveNextActivity.start(this, phone, ActiveNextActivity.STATE_FORGET);
        finish();
    }

    @Override
    public void showVipError() {
        nextButton.setEnabled(true);
        dialog = new CommonNormalDialog(this);
        dialog.setContentText(R.string.active_err_vip);
        dialog.setConfirmListener(new CommonNormalDialog.OnBottomConfirmListener() {
            @Override
            public void onConfirm() {
                String url = GlobalSharedPreferences.getInstance(ActiveActivity.this)
                        .getSetting("app_config_vip");
                ARouterUtils.INSTANCE.openUrl(url, getString(R.string.active_lighting_vip));
                dialog.dismiss();
            }
        });
        dialog.setConfirmText(R.string.active_get_vip_account);
        dialog.show();
    }

    @Override
    public void showEnterpriseChoice(ArrayList<EnterpriseBean> data) {
        ChooseEnterpriseActivity.start(this, data);
        finish();
    }

    @Override
    public void openVipAccount() {
        ARouterUtils.INSTANCE.openMainPage();
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.active_goto_login) {
            LoginActivity.start(this);
        } else if (id == R.id.active_goto_next) {
            phone = phoneInput.getText().toString().trim();
            // Accepts exactly 11 digits after trimming: 13800000000 passes, while a 10-digit
            // number or one containing a dash shows the error toast.
            if (!TextUtils.isEmpty(phone)
                    && phone.length() == 11
                    && TextUtils.isDigitsOnly(phone)) {
                // Stays disabled until onError or showVipError turns it back on, which blocks
                // repeat clicks while a request runs.
                nextButton.setEnabled(false);
                // reuse the code sent to the same number within the last 90 seconds
                if (AuthUtils.phoneNumber.equals(phone)
                        && System.currentTimeMillis() - AuthUtils.lastSendTime < 90 * 1000) {
                    // For example, if a code went to the same number 60 seconds ago, 60,000 ms is
                    // under the 90,000 ms limit, so no new request is made.
                    navigateToNext();
                } else {
                    presenter.requestActivation(phone);
                    // The number is recorded as soon as the request is sent, before any result
                    // arrives, so a later click with the same number is checked against
                    // lastSendTime.
                    AuthUtils.phoneNumber = phone;
                }
            } else {
                Toast.makeText(this, getString(R.string.err_input_phone), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.active_forget_pwd) {
            ForgetPwdActivity.start(this);
        } else if (id == R.id.login_tyzh_free_layout) {
            // Delegates the free trial to the presenter, with this activity as the context.
            presenter.openFreeTrial(this);
        }
    }
}
