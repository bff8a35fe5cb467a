package com.norsavik.android.auth.ui.profile;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;
import com.norsavik.android.libnet.bean.UpdateInfo;

import java.util.List;

public class UpdateContract {

    public interface View extends BaseView {
        void showUpdateInfo(List<UpdateInfo> info);
    }

    public interface Presenter extends BasePresenter<View> {
        void checkClientUpdate();
    }
}
