/*
 * Pairs the study-data screen with its presenter: loadStudyData takes a meeting id, and the view
 * receives the resulting list through showStudyData.
 */
package com.norsavik.android.branch.ui.meeting;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;
import com.norsavik.android.libnet.bean.PartyStudyDataBean;

import java.util.List;

public interface PartyStudyDataContract {

    interface View extends BaseView {
        /**
         * The list may be null or empty, and implementations must handle both.
         */
        void showStudyData(List<PartyStudyDataBean> studyDataBeans);
    }

    interface Presenter extends BasePresenter<View> {
        void loadStudyData(long threeMeetingId);
    }
}
