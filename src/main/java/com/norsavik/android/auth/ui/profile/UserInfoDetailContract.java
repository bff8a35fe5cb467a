package com.norsavik.android.auth.ui.profile;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;

import java.io.File;

public class UserInfoDetailContract {

    interface View extends BaseView {
        void onAvatarUpdated(String url);
        void onSexUpdated(String result);
    }

    interface Presenter extends BasePresenter<View> {
        void uploadAvatar(File image, String tag);
        void updateUserSex(String sex);
    }
}
