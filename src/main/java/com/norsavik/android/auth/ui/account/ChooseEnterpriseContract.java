/*
 * Pairs the view and presenter for choosing an enterprise. The presenter fetches a token's
 * enterprise list and checks the login state, and the view shows that list and hides its loading
 * indicator.
 */
package com.norsavik.android.auth.ui.account;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;
import com.norsavik.android.libnet.bean.EnterpriseBean;

import java.util.List;

public interface ChooseEnterpriseContract {

    interface View extends BaseView {
        void hideLoading();

        void updateData(List<EnterpriseBean> enterpriseBeen);

    }

    interface Presenter extends BasePresenter<View> {
        void fetchEnterprises(String token);

        void checkLoginState();
    }
}
