package com.norsavik.android.auth.ui.account;

import android.content.Context;

import com.norsavik.android.auth.model.http.AuthRetrofitHelper;
import com.norsavik.android.auth.utils.AuthUtils;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;

/**
 * Step 1 of activating an account or resetting a password: the SMS code goes to the phone (1023: the account is
 * not authorised, 1024: there is no such account); and the free trial, a guest sign-in.
 */
public class ActivePresenter extends RxPresenter<ActiveContract.View> implements ActiveContract.Presenter {

    @Override
    public void requestActivation(String phone) {
        addDisposable(AuthRetrofitHelper.getInstance()
                .getAuthApis().getVerify(phone, "0")
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(response -> {
                    if (response.getStatus() == 1023 || response.getStatus() == 1024) {
                        view.showVipError();
                    } else {
                        AuthUtils.lastSendTime = System.currentTimeMillis();
                        AuthUtils.phoneNumber = phone;
                        view.navigateToNext();
                    }
                }, view::onError));
    }

    @Override
    public void openFreeTrial(Context cxt) {
        addDisposable(UserManager.Companion.getInstance2().guestLogin()
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(enterprise -> view.openVipAccount(), view::onError));
    }
}
