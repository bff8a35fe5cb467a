/*
 * Drives a screen where the user enters a phone number, an SMS code and a password twice, accepts
 * the agreement, and asks the presenter to reset the password. The verification-code countdown
 * runs on a Handler and is mirrored into static fields of AuthUtils, so a re-created view resumes
 * the remaining seconds. Presenter callbacks then carry the login on. A received token leads to an
 * enterprise-list request. A single enterprise is applied to the stored user, after which user
 * info is loaded. Any other list size opens a chooser. Success opens the main page and finishes
 * the activity.
 */
package com.norsavik.android.auth.ui.account;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norsavik.android.auth.AuthApp;
import com.norsavik.android.auth.R;
import com.norsavik.android.auth.utils.AuthUtils;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libarch.model.bean.UserBean;
import com.norsavik.android.libarch.mvp.BaseFragment;
import com.norsavik.android.libnet.bean.EnterpriseBean;
import com.norsavik.android.libnet.bean.EnterpriseConfig;

import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginNoAccountFragment extends BaseFragment<LoginContract.Presenter> implements LoginContract.View, View.OnClickListener{
    private View rootView;

    private TextView protocolTextView;

    private TextView verifyCodeTextView;
    private EditText phoneEditText;
    private EditText verifyEditText;
    private EditText passwordEditText;
    private EditText ensurePasswordEditText;

    private CheckBox passwordShowCheckBox;
    private TextView actionTextView;

    private CheckBox agreeCheckBox;

    private Handler handler;
    private TextWatcher textWatcher;
    /**
     * Seconds left in the code countdown; 90 means no countdown is running, which both
     * afterTextChanged and startCountdown test.
     */
    private int countdown = 90;

    public LoginNoAccountFragment() {

    }

    public static LoginNoAccountFragment newInstance() {
        return new LoginNoAccountFragment();
    }

    @Override
    public void showVerifyImage(Bitmap resource) {

    }

    private boolean isValidPassword(String password) {
        // Both ends are anchored, so the whole password must be 8 to 15 characters from this set.
        String REGEX = "^([a-z0-9A-Z`~!@#$%^&*()+=|{}':;,\\[\\].<>/?]){8,15}$";
        Pattern pattern = Pattern.compile(REGEX);
        Matcher matcher = pattern.matcher(password);
        if (!matcher.find()) {
            return false;
        }

        // Counts how many of the four character classes appear, and at least three are required.
        // For example, abcDEF12 has lowercase, uppercase and digits, so it scores 3 and is
        // accepted, while abcdefg12 scores 2 and is rejected. Characters outside the allowed set,
        // such as an underscore or a space, already fail the anchored check above.
        int levelCount = 0;

        if (Pattern.compile("[0-9]+").matcher(password).find()) {
            levelCount += 1;
        }
        if (Pattern.compile("[a-z]+").matcher(password).find()) {
            levelCount += 1;
        }
        if (Pattern.compile("[A-Z]+").matcher(password).find()) {
            levelCount += 1;
        }
        if (Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?]+").matcher(password).find()) {
            levelCount += 1;
        }

        if (levelCount < 3) {
            return false;
        }

        return true;
    }
    private boolean checkInput() {
        // The checks run in this order and stop at the first failure, so the user sees one toast
        // at a time. Empty fields are reported before strength, and strength before the match with
        // the confirmation.
        if (TextUtils.isEmpty(phoneEditText.getText())) {
            showToast(getString(R.string.err_input_phone));
            return false;
        }
        if (TextUtils.isEmpty(verifyEditText.getText())) {
            showToast(getString(R.string.err_verify_not_null));
            return false;
        }
        if (TextUtils.isEmpty(passwordEditText.getText())) {
            showToast(getString(R.string.err_password_not_null));
            return false;
        }
        if (TextUtils.isEmpty(ensurePasswordEditText.getText())) {
            showToast(getString(R.string.err_confirm_not_null));
            return false;
        }

        if (!isValidPassword(passwordEditText.getText().toString())) {
            showToast(getString(R.string.err_short_password));
            return false;
        }

        // Rejects any password that contains the whole phone text as a substring.
        if (passwordEditText.getText().toString().contains(phoneEditText.getText().toString())) {
            showToast(getString(R.string.err_contain_account));
            return false;
        }

        if (!passwordEditText.getText().toString().equals(ensurePasswordEditText.getText().toString())) {
            showToast(getString(R.string.err_not_equal));
            return false;
        }

        if (!agreeCheckBox.isChecked()) {
            showToast(R.string.tip_no_check_user_protocol);
            return false;
        }

        return true;
    }

    @Override
    public void setPresenter() {
        presenter = new LoginPresenter();
    }

    @Override
    public void onNetworkError(Throwable e) {
        super.onNetworkError(e);
        showNetWorkToast(e);
        // Re-enables the submit button that onClick disabled before calling resetPassword.
        actionTextView.setEnabled(true);
    }

    @Override
    public void refreshVerifyImage() {

    }

    @Override
    public void onLoginError(Throwable throwable) {

    }

    @Override
    public void onVerifyCodeError(Throwable e) {
        showNetWorkToast(e);
        // Re-enables the code button that onClick disabled, since no countdown was started.
        verifyCodeTextView.setEnabled(true);
    }

    @Override
    public void onTokenReceived(String loginToken) {
        presenter.getEnterpriseList(loginToken);
    }

    @Override
    public void onEnterprisesLoaded(ArrayList<EnterpriseBean> enterpriseList) {
        // A null list leaves the screen as it is. An empty list is not size 1, so like a longer
        // list it goes to the chooser branch.
        if(null == enterpriseList) {
            return;
        }
        if (1 == enterpriseList.size()) {
            EnterpriseBean enterpriseBean = enterpriseList.get(0);
            UserBean userBean = UserManager.Companion.getInstance2().getUserInfo();
            userBean.setLoginState(UserManager.Companion.getLoginStateLogin());
            // When the single enterprise differs from the stored one, the saved enterprise
            // configuration is overwritten with a fresh default EnterpriseConfig as JSON.
            if (!enterpriseBean.getId().equals(userBean.getEid())) {
                GlobalSharedPreferences gsf = GlobalSharedPreferences.getInstance(getContext());
                EnterpriseConfig config = new EnterpriseConfig();
                gsf.setSetting("enterprise_configure", config.toJson());
            }

            // An id of 0 keeps the stored enterprise id and name, and an empty enterprise token
            // keeps the current login token.
            if(enterpriseBean.getId() != 0){
                userBean.setEid(enterpriseBean.getId());
                userBean.setEnterpriseName(enterpriseBean.getName());
            }
            if (!TextUtils.isEmpty(enterpriseBean.getEnterpriseToken())){
                userBean.setLoginToken(enterpriseBean.getEnterpriseToken());
            }
            UserManager.Companion.getInstance2().notifyUserAndCompanyChange(userBean);
            presenter.loadNimUserInfo();
        } else {
            ChooseEnterpriseActivity.start(getContext(), enterpriseList);
            Objects.requireNonNull(getActivity()).finish();
        }
    }

    @Override
    public void onLoginSuccess() {
        ARouterUtils.INSTANCE.openMainPage();
        Objects.requireNonNull(getActivity()).finish();
    }

    @Override
    public void onStatusChanged(int status) {
        // Statuses 1023 and 1024 each show a fixed long toast without starting a countdown. The
        // code button then stays disabled until the phone text changes and afterTextChanged
        // re-enables it. Any other status starts the 90-second countdown.
        if (1023 == status){
            Toast.makeText(AuthApp.Companion.requireInstance().getContext(), "您的账号未授权，开通账号请联系400-000-0000", Toast.LENGTH_LONG).show();
        }else if(1024 == status){
            Toast.makeText(AuthApp.Companion.requireInstance().getContext(), "您的账号不存在，开通账号请联系400-000-0000", Toast.LENGTH_LONG).show();
        }else {
            startCountdown();
            String tips = "验证码已下发，请关注短信";
            Toast.makeText(AuthApp.Companion.requireInstance().getContext(), tips, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Draws in the link color without an underline. Its own onClick does nothing; the two
     * agreement spans below override it with navigation.
     */
    class NoLineClickSpan extends ClickableSpan {
        @Override
        public void updateDrawState(@androidx.annotation.NonNull TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@androidx.annotation.NonNull View widget) {

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.active_action_tv) {
            if (checkInput()) {
                // Disabled to block repeat submits while the request is pending; onNetworkError
                // turns it back on.
                actionTextView.setEnabled(false);
                presenter.resetPassword(phoneEditText.getText().toString(),
                        passwordEditText.getText().toString(),
                        verifyEditText.getText().toString());
            }
        } else if (v.getId() == R.id.active_verify_code) {
            if (!TextUtils.isEmpty(phoneEditText.getText())) {
                // Stays disabled until the countdown ends or onVerifyCodeError fires.
                verifyCodeTextView.setEnabled(false);
                presenter.sendVerifyCode(phoneEditText.getText().toString());
            } else {
                showToast(getString(R.string.err_input_phone));
            }
        }
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so onViewCreated can run again on the
        // same widgets. That is why it removes the previous watcher and handler callbacks before
        // adding new ones.
        if(null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_login_active, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneEditText = view.findViewById(R.id.active_phone_number);
        verifyEditText = view.findViewById(R.id.active_verify);
        verifyCodeTextView = view.findViewById(R.id.active_verify_code);

        passwordEditText = view.findViewById(R.id.active_password);
        ensurePasswordEditText = view.findViewById(R.id.active_ensure_pw);

        passwordShowCheckBox = view.findViewById(R.id.active_password_show);

        actionTextView = view.findViewById(R.id.active_action_tv);
        protocolTextView = view.findViewById(R.id.active_user_protocol);

        agreeCheckBox = view.findViewById(R.id.active_agree_ckeckBox);
        // Offsets 4 to 10 and 11 to 17, end exclusive, select the two bracketed titles in this
        // text, so changing the text means changing the offsets too.
        SpannableString spannableString = new SpannableString("我已阅读《用户协议》和《隐私政策》");
        // These addresses are read from preferences; when one is empty, its click handler falls
        // back to a built-in default address.
        final String  user_agreement = GlobalSharedPreferences.getInstance(getContext()).getSetting("app_config_agreement");
        final String   privacy_policy = GlobalSharedPreferences.getInstance(getContext()).getSetting("app_config_user_private");
        spannableString.setSpan(new NoLineClickSpan(){
            @Override
            public void onClick(@androidx.annotation.NonNull View widget) {
                String url = "https://docs.example/static/usersAgreement.html";

                 if(!TextUtils.isEmpty(user_agreement))
                 {
                     url = user_agreement;
                 }
                ARouterUtils.INSTANCE.openUrl(url,null);;
            }
        }, 4, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 4, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new NoLineClickSpan(){
            @Override
            public void onClick(@androidx.annotation.NonNull View widget) {
                String url = "https://docs.example/static/privacyPolicy.html";
                 if(!TextUtils.isEmpty(privacy_policy))
                 {
                     url = privacy_policy;
                 }
               ARouterUtils.INSTANCE.openUrl(url,null);
            }
        }, 11, 17, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 11, 17, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        protocolTextView.setText(spannableString);
        protocolTextView.setMovementMethod(LinkMovementMethod.getInstance());
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Uses the same enable rule as the last block of afterTextChanged, so both places
                // must change together.
                if (!TextUtils.isEmpty(phoneEditText.getText()) && !TextUtils.isEmpty(verifyEditText.getText()) && !TextUtils.isEmpty(passwordEditText.getText()) && !TextUtils.isEmpty(ensurePasswordEditText.getText())
                && isChecked) {
                    actionTextView.setEnabled(true);
                    actionTextView.setBackground(getResources().getDrawable(R.drawable.button_solid_corner_red));
                } else {
                    actionTextView.setEnabled(false);
                    actionTextView.setBackground(getResources().getDrawable(R.drawable.button_corner_gray));
                }
            }
        });

        verifyCodeTextView.setOnClickListener(this);
        // Drops callbacks of a handler from an earlier view pass, so an old countdown does not
        // keep ticking alongside a new one.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler();

        // Resumes a countdown started less than 90 seconds ago, possibly by an earlier view, and
        // restores the phone number from AuthUtils. The cast binds before the division, so elapsed
        // milliseconds are cut to whole seconds: 30500 ms gives 30, so countdown becomes 60.
        // Because countdown is then below 90, startCountdown keeps lastSendTime. With under a
        // second elapsed, countdown stays 90 and the first tick re-records the time.
        if (isAdded() && System.currentTimeMillis() - AuthUtils.lastSendTime < 90000L) {
            verifyCodeTextView.setEnabled(false);
            phoneEditText.setText(AuthUtils.phoneNumber);
            countdown = 90 - (int) (System.currentTimeMillis() - AuthUtils.lastSendTime) / 1000;
            startCountdown();
        }

        actionTextView.setOnClickListener(this);
        passwordShowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Both password fields switch between plain and masked text together.
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ensurePasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ensurePasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // Removes the previous watcher, so re-running onViewCreated on the cached view does not
        // stack duplicate listeners.
        if (textWatcher != null) {
            phoneEditText.removeTextChangedListener(textWatcher);
            verifyEditText.removeTextChangedListener(textWatcher);
            passwordEditText.removeTextChangedListener(textWatcher);
            ensurePasswordEditText.removeTextChangedListener(textWatcher);
        }
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code button is enabled only when the phone has exactly 11 characters and no
                // countdown is running.
                if (!TextUtils.isEmpty(phoneEditText.getText()) && phoneEditText.getText().toString().length() == 11) {
                    verifyCodeTextView.setEnabled(countdown == 90);
                    verifyCodeTextView.setTextColor(getResources().getColor(R.color.colorAccent));//设置指定的颜色为   getResources().getColor(id)
                } else {
                    verifyCodeTextView.setEnabled(false);
                    verifyCodeTextView.setTextColor(getResources().getColor(R.color.color_gray_999999));//设置指定的颜色为   getResources().getColor(id)
                }
                if (!TextUtils.isEmpty(phoneEditText.getText()) && !TextUtils.isEmpty(verifyEditText.getText()) && !TextUtils.isEmpty(passwordEditText.getText()) && !TextUtils.isEmpty(ensurePasswordEditText.getText())
                && agreeCheckBox.isChecked()) {
                    actionTextView.setEnabled(true);
                    actionTextView.setBackground(getResources().getDrawable(R.drawable.button_solid_corner_red));
                } else {
                    actionTextView.setEnabled(false);
                    actionTextView.setBackground(getResources().getDrawable(R.drawable.button_corner_gray));
                }
            }
        };

        phoneEditText.addTextChangedListener(textWatcher);
        verifyEditText.addTextChangedListener(textWatcher);
        passwordEditText.addTextChangedListener(textWatcher);
        ensurePasswordEditText.addTextChangedListener(textWatcher);
    }

    /**
     * Ticks are posted one second apart. The first tick of a fresh countdown, at value 90, stores
     * the send time and phone number in AuthUtils. Each tick then decrements and shows the value,
     * so a fresh run shows 89 down to 1. The tick after 1 resets the label, re-enables the button,
     * restores 90 and clears the stored phone, 90 seconds after the start.
     */
    private void startCountdown() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (countdown == 90) {
                    AuthUtils.lastSendTime = System.currentTimeMillis();
                    AuthUtils.phoneNumber = phoneEditText.getText().toString();
                }

                if (countdown > 1) {
                    countdown--;
                    verifyCodeTextView.setText(getString(R.string.active_verify_countdown, countdown));
                    handler.postDelayed(this, 1000);
                } else {
                    verifyCodeTextView.setText(getString(R.string.get_verify_code));
                    verifyCodeTextView.setEnabled(true);
                    handler.removeCallbacks(this);
                    countdown = 90;
                    AuthUtils.phoneNumber = "";
                }
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending countdown ticks, so they do not touch views after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

}
