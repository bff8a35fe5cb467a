/*
 * MVP contract for the splash screen: the presenter loads the enterprise config, checks the
 * current user, logs in with an HR code and phone, and probes IPv6, reporting each result through
 * a view callback; showEnterprises is for logins that yield several enterprises.
 */
package com.norsavik.android.sfreader.ui.setting;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;
import com.norsavik.android.libnet.bean.EnterpriseBean;

import java.util.ArrayList;

public interface SplashContract {

    interface Presenter extends BasePresenter<View> {

        void loadEnterpriseConfig();

        void checkUserInfo();

        void oaLogin(String hrCode, String phone);

        void checkIpv6Support();
    }

    interface View extends BaseView {

        void onEnterpriseConfigLoaded(String image);

        void showEnterprises(ArrayList<EnterpriseBean> enterpriseBeans);

        void onUserChecked();

        void onIpv6Detected();
    }
}
