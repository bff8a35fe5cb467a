/*
 * Pairs a screen that displays a list of service types with a presenter whose fetchTypes loads
 * them and reports back through showServices.
 */
package com.norsavik.android.service.ui.service;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;
import com.norsavik.android.service.model.bean.ServiceBean;

import java.util.ArrayList;

public interface ServiceContract {
    interface View extends BaseView {
        void showServices(ArrayList<ServiceBean> list);
    }

    interface Presenter extends BasePresenter<View> {
        void fetchTypes();
    }
}
