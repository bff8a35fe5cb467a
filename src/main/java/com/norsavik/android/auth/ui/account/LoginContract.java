/*
 * Declares the login view and presenter pair. The presenter covers captcha loading,
 * password-and-captcha login, a login that takes a Context, sending an SMS code, looking up
 * enterprises by login token, resetting a password and loading NIM user info. The view receives
 * the token, the captcha image, the enterprise list, success, status changes and the login and
 * captcha errors.
 */
package com.norsavik.android.auth.ui.account;

import android.content.Context;
import android.graphics.Bitmap;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;
import com.norsavik.android.libnet.bean.EnterpriseBean;

import java.util.ArrayList;

public interface LoginContract {

    interface View extends BaseView {
        void onTokenReceived(String token);
        void refreshVerifyImage();
        void onEnterprisesLoaded(ArrayList<EnterpriseBean> enterpriseBeans);
        void onLoginSuccess();
        void onStatusChanged(int status);
        void onLoginError(Throwable throwable);
        void showVerifyImage(Bitmap verifyImage);
        void onVerifyCodeError(Throwable throwable);
    }
    interface Presenter extends BasePresenter<View> {
        void loadVerifyCode();

        void loginByCtAuth(Context context);
        void sendVerifyCode(String number);
        void getEnterpriseList(String loginToken);

        /**
         * 用密码和验证码登录
         */
        void loginWithVerify(String username, String password, String verifyCode, String loginType);

        void resetPassword(String mobile, String pwd, String verifyCode);

        void loadNimUserInfo();
    }
}
