/*
 * Runs the login screen's network calls. Each method builds one RxJava request, composes it with
 * RxUtils.ioToMainTransformer, and hands the subscription to addDisposable from RxPresenter. The
 * two login paths are the CtAuth flow and the account/password/image-code flow, and both end the
 * same way. If the result holds more than one enterprise, the list goes to the view so the user
 * can choose. Otherwise loadNimUserInfo runs, and it always ends in onLoginSuccess. The account or
 * mobile and the password are RSA-encrypted with PUBLIC_KEY before they are sent. The result
 * callbacks call view directly, so a view must be attached while requests are in flight.
 */
package com.norsavik.android.auth.ui.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.app.helper.listener.AuthResultListener;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;

import com.norsavik.android.auth.model.http.AuthRetrofitHelper;
import com.norsavik.android.core.utils.RSABase64Utils;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libarch.utils.ZQLogger;
import com.norsavik.android.libnet.ApiResponse;
import com.norsavik.android.libnet.bean.EnterpriseBean;
import com.norsavik.android.libnet.bean.LoginResultBean;
import com.norsavik.android.libnet.bean.NimUserInfo;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import okhttp3.ResponseBody;

public class LoginPresenter extends RxPresenter<LoginContract.View> implements LoginContract.Presenter {

    /**
     * The backend's public key; the setting norsavik.rsaKey (a system property) names another backend's, as
     * norsavik.host names its address.
     */
    private static final String PUBLIC_KEY = System.getProperty("norsavik.rsaKey",
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCk9g/CFmqlvAVyPM1JmUty9YrL2i+KbP0Pd0UvOa4aq1TN90HTlDClJR9FziaPio4T2vie57d+uLSjYTAwopuhmy5MAjYIBJowbr5zp3Q8Tx6EkXkJJwlXcf5WFg4DccIhSS0sqssFawI5aVQCPSzVGu6VIDb9oYxyau+9bA65IQIDAQAB");

    /**
     * Starts the CtAuth SDK with the application context rather than the passed context, then
     * opens its authorization screen. Only onSuccess continues the login, by handing the SDK's
     * access token to loginWithToken. onFail and onCustomDeal do nothing, so the view hears
     * nothing in those cases.
     */
    @Override
    public void loginByCtAuth(Context context) {
        //电信sdk
        CtAuth.getInstance().init(context.getApplicationContext(), "YOUR_APP_ID", "YOUR_APP_SECRET");
        CtAuth.getInstance().openAuthActivity(context, new AuthResultListener() {
            @Override
            public void onSuccess(AuthResultModel entity) {

                loginWithToken(entity.accessToken);
            }

            @Override
            public void onFail(AuthResultModel entity) {


            }

            @Override
            public void onCustomDeal(int i, String s) {

            }
        });

    }

    /**
     * Trades the third-party token for the user's enterprise list through UserManager.thirdLogin.
     * Example: a list of three enterprises goes to onEnterprisesLoaded so the user can pick one. A
     * list of one, or an empty list, is treated as already settled and goes on to loadNimUserInfo.
     */
    private void loginWithToken(String token) {
        addDisposable(UserManager.Companion.getInstance2().thirdLogin(token)
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new Consumer<ArrayList<EnterpriseBean>>() {
                    @Override
                    public void accept(ArrayList<EnterpriseBean> enterpriseBeans) throws Exception {
                        if (enterpriseBeans.size() > 1) {
                            //返回多个实体
                            view.onEnterprisesLoaded(enterpriseBeans);
                        } else {
                            loadNimUserInfo();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Every error is logged at debug level and reported as a network error,
                        // whatever its cause.
                        ZQLogger.d(throwable.toString());
                        view.onNetworkError(throwable);
                    }
                }));
    }

    /**
     * Fetches the image verification code as a raw ResponseBody and turns it into a Bitmap for the
     * view.
     */
    @Override
    public void loadVerifyCode() {
        addDisposable(AuthRetrofitHelper.getInstance()
                .getAuthApis().getRand()
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody o) {
                        // BitmapFactory.decodeStream returns null when the bytes are not a
                        // decodable image, and that null is passed to showVerifyImage unchanged.
                        final Bitmap bitmap = BitmapFactory.decodeStream(o.byteStream());
                        view.showVerifyImage(bitmap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ZQLogger.d(throwable.toString());
                        view.onNetworkError(throwable);
                    }
                }));
    }

    /**
     * Requests a verification code for phone. The response status goes to onStatusChanged as it
     * is, so the view decides what each status means. Failures go to onVerifyCodeError, not to
     * onNetworkError as in the other methods.
     */
    @Override
    public void sendVerifyCode(String phone) {
        // TextUtils.isEmpty treats null and "" alike. Either one returns here with no request and
        // no view callback.
        if (TextUtils.isEmpty(phone)) return;
        addDisposable(AuthRetrofitHelper.getInstance()
                .getAuthApis().getVerify(phone, "0")
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new Consumer<ApiResponse<Object>>() {
                    @Override
                    public void accept(@NonNull ApiResponse<Object> verify) throws Exception {
                        view.onStatusChanged(verify.getStatus());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        ZQLogger.d(throwable.toString());
                        view.onVerifyCodeError(throwable);
                    }
                }));
    }

    /**
     * The last step of both login paths. The fetched NimUserInfo is not read in this method, and
     * the success and failure branches make the same onLoginSuccess call.
     */
    @Override
    public void loadNimUserInfo() {
        addDisposable(UserManager.Companion.getInstance2().fetchNimUserInfo()
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new Consumer<NimUserInfo>() {
                    @Override
                    public void accept(NimUserInfo nimUserInfo) throws Exception {
                        view.onLoginSuccess();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //Nim信息获取失败也视为登录成功
                        view.onLoginSuccess();
                    }
                }));
    }

    /**
     * Loads the enterprises for token and always passes the whole list to the view, even for zero
     * or one entries, unlike the login paths. unwrapApiResponse runs before ioToMainTransformer,
     * which turns the API response into the bare list the consumer takes. Errors here are not
     * logged.
     */
    @Override
    public void getEnterpriseList(String token) {
        addDisposable(AuthRetrofitHelper.getInstance().getAuthApis().getEnterpriseList(token)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new Consumer<ArrayList<EnterpriseBean>>() {
                    @Override
                    public void accept(ArrayList<EnterpriseBean> enterpriseBeans) throws Exception {
                        //获取用户所在的企业信息
                        view.onEnterprisesLoaded(enterpriseBeans);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onNetworkError(throwable);
                    }
                }));
    }

    /**
     * Logs in with account, password and the image code rand. Only account and password are
     * encrypted with PUBLIC_KEY; rand and appType are sent as given.
     */
    @Override
    public void loginWithVerify(final String account, final String password, final String rand, String appType) {
        String en_pwd = null, en_mobile = null;
        try { //用公钥加密
            en_mobile = RSABase64Utils.encryptByPublicKey(account,
                    PUBLIC_KEY);
            en_pwd = RSABase64Utils.encryptByPublicKey(password,
                    PUBLIC_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        addDisposable(UserManager.Companion.getInstance2().randCodeLogin(en_mobile, en_pwd, rand, appType)
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new Consumer<ArrayList<EnterpriseBean>>() {
                    @Override
                    public void accept(ArrayList<EnterpriseBean> enterpriseBeans) throws Exception {
                        // Same branching as loginWithToken: more than one enterprise asks the view
                        // to choose, and zero or one finishes through loadNimUserInfo.
                        if (enterpriseBeans.size() > 1) {
                            //返回多个实体
                            view.onEnterprisesLoaded(enterpriseBeans);
                        } else {
                            loadNimUserInfo();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure reaches the view twice, first as onLoginError and then as
                        // onNetworkError, in that order.
                        ZQLogger.d(throwable.toString());
                        view.onLoginError(throwable);
                        view.onNetworkError(throwable);
                    }
                }));
    }

    /**
     * Sends a new password for mobile together with the code rand. All three must be non-empty, or
     * the method returns without a request or a callback. Mobile and password are encrypted as in
     * loginWithVerify. The unwrapped LoginResultBean goes to onLoginResult and any error goes to
     * onLoginError.
     */
    @Override
    public void resetPassword(String mobile, String pwd, String rand) {
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(rand)) {
            return;
        }
        String en_pwd = null, en_mobile = null;
        //公钥加密
        try {
            en_mobile = RSABase64Utils.encryptByPublicKey(mobile,
                    PUBLIC_KEY);
            en_pwd = RSABase64Utils.encryptByPublicKey(pwd,
                    PUBLIC_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Disposable subscribe = AuthRetrofitHelper.getInstance()
                .getAuthApis()
                .forgetPassWord(en_mobile, en_pwd, rand, "0")
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(bean -> onLoginResult(bean), e -> onLoginError(e));
        addDisposable(subscribe);

        addDisposable(subscribe);
    }

    /**
     * Only the token is passed on; the other fields of LoginResultBean are not used.
     */
    private void onLoginResult(LoginResultBean bean) throws Exception {
        view.onTokenReceived(bean.getToken());
    }

    private void onLoginError(Throwable e) throws Exception {
        view.onNetworkError(e);
    }
}
