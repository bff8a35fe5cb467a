/*
 * Runs the account login form, which takes a phone number, a password and an image captcha.
 * onViewCreated wires the click handlers, asks the presenter for a captcha image and attaches one
 * TextWatcher to all three fields. That watcher enables the login button only when every field is
 * non-empty. Tapping login runs validateInput and then loginWithVerify with type "0". The
 * presenter answers with onEnterprisesLoaded, which opens the enterprise chooser, or
 * onLoginSuccess, which opens the main page, and both finish the host activity. Several View
 * callbacks are empty here.
 */
package com.norsavik.android.auth.ui.account;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.auth.R;
import com.norsavik.android.core.utils.ZQAppTracer;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.libarch.mvp.BaseFragment;
import com.norsavik.android.libnet.bean.EnterpriseBean;
import com.norsavik.android.libnet.http.ApiException;

import java.util.ArrayList;

public class LoginAccountFragment extends BaseFragment<LoginContract.Presenter> implements LoginContract.View, View.OnClickListener {

    private View rootView;
    private ImageView verifyImage;
    private TextView forgetPwdText;
    private CheckBox showPasswordBox;
    private EditText verifyEdit, passwordEdit, phoneEdit;
    private TextView loginButton;
    private TextWatcher inputWatcher;

    /**
     * The checks run in order and stop at the first failure, which sets an error on that field:
     * empty phone, empty password, phone length other than 11, then a captcha that is empty or
     * longer than 4. For example, phone "1380000000" with password "x" fails on the phone length.
     * A captcha of "12345" fails, while "12" passes.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            phoneEdit.setError(getString(R.string.active_hint_phone));
            return false;
        }
        if (TextUtils.isEmpty(passwordEdit.getText())) {
            passwordEdit.setError(getString(R.string.err_password_not_null));
            return false;
        }
        // Only the length is checked here, so an 11-character number containing letters passes and
        // goes to the presenter.
        if (phoneEdit.getText().length() != 11) {
            phoneEdit.setError(getString(R.string.active_phone_err));
            return false;
        }
        if (verifyEdit.getText().length() > 4 || TextUtils.isEmpty(verifyEdit.getText())) {
            verifyEdit.setError(getString(R.string.login_hint_verify_error));
            return false;
        }
        return true;
    }


    public static LoginAccountFragment newInstance() {
        return new LoginAccountFragment();
    }

    @Override
    public void refreshVerifyImage() {
        // This only asks the presenter for a new captcha. The image comes back later through
        // showVerifyImage.
        presenter.loadVerifyCode();
    }

    @Override
    public void onEnterprisesLoaded(ArrayList<EnterpriseBean> enterpriseBeans) {
        // The enterprise list is handed to ChooseEnterpriseActivity, and the host activity is
        // finished so the login screen is not left in the back stack.
        ChooseEnterpriseActivity.start(getContext(), enterpriseBeans);
        getActivity().finish();
    }

    @Override
    public void onLoginSuccess() {
        ARouterUtils.INSTANCE.openMainPage();
        getActivity().finish();

        // finish does not end this method, so the login event is still reported after the activity
        // is told to close.
        ZQAppTracer.Companion.create("v4_user_login").report();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_verify_image) {
            presenter.loadVerifyCode();
        } else if (v.getId() == R.id.login_action_tv) {
            //用密码和验证码登录
            if (validateInput()) {
                presenter.loginWithVerify(phoneEdit.getText().toString(), passwordEdit.getText().toString(), verifyEdit.getText().toString(), "0");
            }
        } else if (v.getId() == R.id.login_forget_password) {
            // Opens the "/user/password" route with type STATE_OTHER and closes the login screen.
            ARouter.getInstance().build("/user/password").withInt("type", ActiveNextActivity.STATE_OTHER).navigation();
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached and returned again whenever the fragment's view is
        // recreated, so the layout is inflated only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_login_account, container, false);
        }
        return rootView;
    }

    @Override
    public void onNetworkError(Throwable t) {
        // The message of an ApiException is shown as it stands. Any other error shows the generic
        // loading-error string.
        Toast.makeText(getContext(), t instanceof ApiException ? t.getMessage() : getString(R.string.loading_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneEdit = view.findViewById(R.id.login_phone_number);
        passwordEdit = view.findViewById(R.id.login_password);
        verifyEdit = view.findViewById(R.id.login_verify);
        showPasswordBox = view.findViewById(R.id.login_password_show);
        verifyImage = view.findViewById(R.id.login_verify_image);
        loginButton = view.findViewById(R.id.login_action_tv);
        forgetPwdText = view.findViewById(R.id.login_forget_password);

        verifyImage.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);

        // A captcha is requested on every onViewCreated, including when the cached rootView is
        // reused.
        presenter.loadVerifyCode();

        showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // Both branches set class and variation together.
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(phoneEdit.getText()) && !TextUtils.isEmpty(passwordEdit.getText()) && !TextUtils.isEmpty(verifyEdit.getText())) {
                    loginButton.setEnabled(true);
                    // The red and gray backgrounds mirror the enabled state, so the button's look
                    // always matches whether it can be tapped.
                    loginButton.setBackground(getResources().getDrawable(R.drawable.button_solid_corner_red));
                } else {
                    loginButton.setEnabled(false);
                    loginButton.setBackground(getResources().getDrawable(R.drawable.button_corner_gray));
                }
            }
        };
        // Because rootView is reused, the same EditTexts can come back here. The previous watcher
        // is removed first so the fields never collect duplicate watchers.
        if (inputWatcher != null) {
            phoneEdit.removeTextChangedListener(inputWatcher);
            passwordEdit.removeTextChangedListener(inputWatcher);
            verifyEdit.removeTextChangedListener(inputWatcher);
        }
        inputWatcher = watcher;
        phoneEdit.addTextChangedListener(watcher);
        passwordEdit.addTextChangedListener(watcher);
        verifyEdit.addTextChangedListener(watcher);
    }

    @Override
    public void setPresenter() {
        // Called by BaseFragment to supply the presenter. LoginPresenter is what loadVerifyCode
        // and loginWithVerify call.
        this.presenter = new LoginPresenter();
    }

    @Override
    public void onTokenReceived(String token) {

    }

    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public void onLoginError(Throwable throwable) {

    }

    @Override
    public void onVerifyCodeError(Throwable throwable) {

    }

    @Override
    public void showVerifyImage(Bitmap bitmap) {
        // A null bitmap is ignored, so the previously shown captcha stays in place.
        if (bitmap == null) {
            return;
        }
        verifyImage.setImageBitmap(bitmap);
    }

}
