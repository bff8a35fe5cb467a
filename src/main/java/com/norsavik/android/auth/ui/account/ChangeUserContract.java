/*
 * Pairs the view and presenter for switching users. The presenter loads the saved users and
 * switches to one of them, and the view receives that list and the outcome of each switch attempt.
 */
package com.norsavik.android.auth.ui.account;

import com.norsavik.android.libarch.model.bean.UserBean;
import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;

import java.util.List;

public class ChangeUserContract {

    interface View extends BaseView {
        public void onChangeResult(boolean success, UserBean user,String errMsg);

        public void showUsers(List<UserBean> users);
    }

    interface Presenter extends BasePresenter<View> {
        void changeUser(UserBean user);
        void loadUsers();
    }
}
