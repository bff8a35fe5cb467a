/*
 * Pairs the multi-column screen with its presenter: getColumnList fetches every column and returns
 * the list through showColumnList.
 */
package com.norsavik.android.service.ui.study;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;
import com.norsavik.android.service.model.bean.ColumnBean;

import java.util.List;

public interface MultiColumnContract {

    interface View extends BaseView {
        /**
         * 展示专栏列表
         */
        void showColumnList(List<ColumnBean> data);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * 获取所有专栏列表
         */
        void getColumnList();
    }
}
