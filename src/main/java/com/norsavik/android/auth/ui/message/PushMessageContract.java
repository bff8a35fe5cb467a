/*
 * Pairs the message screen with its presenter: loadMessage takes a numeric id, and the view
 * receives the loaded message through showMessage.
 */
package com.norsavik.android.auth.ui.message;

import com.norsavik.android.auth.model.bean.UserMessageBean;
import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;

public interface PushMessageContract {
    interface View extends BaseView{
        void showMessage(UserMessageBean message);
    }

    interface Presenter extends BasePresenter<View>{
        void loadMessage(long id);
    }


}
