/*
 * Pairs the study task screen with its presenter: the presenter loads pages, and the view receives
 * each page with a clear flag and whether more pages follow.
 */
package com.norsavik.android.auth.ui.profile;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;
import com.norsavik.android.libnet.bean.ContentTaskBean;

/***
 *
 *
 * 学习任务
 *
 */
public interface ContentTaskContract {

    interface View extends BaseView {
        void showTasks(ContentTaskBean contentTaskBean, boolean clear, boolean hasNextPage);
    }

    interface Presenter extends BasePresenter<ContentTaskContract.View> {
        void loadNextPage();

        void reloadFirstPage();
    }
}
