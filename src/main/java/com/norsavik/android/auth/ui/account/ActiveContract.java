/*
 * Defines the activation screen's presenter and view. The presenter takes a phone number or a
 * free-trial request, and the view receives each outcome as a callback that shows an error or
 * dialog or moves to another screen.
 */
package com.norsavik.android.auth.ui.account;

import android.content.Context;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;
import com.norsavik.android.libnet.bean.EnterpriseBean;

import java.util.ArrayList;

public interface ActiveContract {
    interface Presenter extends BasePresenter<View> {

        void requestActivation(String phone);

        void openFreeTrial(Context cxt);

    }

    interface View extends BaseView {
        void navigateToNext();

        void showVipError();

        void showEnterpriseChoice(ArrayList<EnterpriseBean> data);

        void openVipAccount();

        void onError(Throwable e);
    }
}
