package com.norsavik.android.service.ui.service;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;
import com.norsavik.android.service.model.bean.ServiceAppBean;
import com.norsavik.android.service.model.bean.ServiceInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Ties the paged service-item screens to a presenter keyed by app id. The presenter loads the
 * first page, the next page or the app's sub-apps. The view receives either the sub-app list or a
 * page together with its page number and whether another page follows.
 */
public interface ServiceListContract {
    interface View extends BaseView {
        void showList(List<ServiceInfoBean> dataBeanList, int pageNum, boolean hasNextPage);

        void showSubApps(ArrayList<ServiceAppBean> beans);
    }

    interface Presenter extends BasePresenter<View> {
        void loadFirstPage(long appId);

        void loadNextPage(long appId);

        void loadSubApps(long appId);
    }
}
