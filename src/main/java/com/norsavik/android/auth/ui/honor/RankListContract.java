/*
 * Defines the rank-list MVP pair: the presenter loads credit or study-time rankings for a year,
 * and the view gets each result together with the year it was requested for.
 */
package com.norsavik.android.auth.ui.honor;

import com.norsavik.android.auth.model.bean.UserCreditBean;
import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;

public interface RankListContract {

    interface Presenter extends BasePresenter<View> {
        //获取个人学分排行榜信息
        void loadCreditRank(String year);

        //获取个人学时排行榜信息
        void loadReadTimeRank(String year);

    }

    interface View extends BaseView {
        void showCreditRank(UserCreditBean userCreditsBean,String year);
        void showReadTimeRank(UserCreditBean userCreditsBean,String year);
    }

}
