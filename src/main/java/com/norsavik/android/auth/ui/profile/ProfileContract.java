package com.norsavik.android.auth.ui.profile;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;

public interface ProfileContract {
    interface View extends BaseView {
        void updateMessageBadge();
    }

    interface Presenter extends BasePresenter<View> {
        void subscribeMessageEvents();
        void fetchUnreadMessageCount();
    }
}
