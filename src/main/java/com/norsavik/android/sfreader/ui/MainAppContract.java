/*
 * Pairs the main screen's view and presenter interfaces: the presenter subscribes to events, and
 * the view refreshes its data when asked.
 */
package com.norsavik.android.sfreader.ui;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;

public class MainAppContract {

    /**
     * view层接口，定义用户可见的操作。
     */
    public interface View extends BaseView {

        void refreshData();
    }


    /**
     * 展示层接口
     */
    public interface Presenter extends BasePresenter<View> {

        void subscribeEvents();
    }

}
