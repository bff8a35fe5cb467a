/*
 * Defines the view and presenter pair for the medal wall: the presenter loads medals for a level
 * and year, and the view receives the result together with the level it was asked for.
 */
package com.norsavik.android.auth.ui.honor;

import com.norsavik.android.auth.model.bean.MedalListBean;
import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;

public class MedalWallContract {
    interface Presenter extends BasePresenter<View> {
        void loadMedals(int level, String year);
    }

    interface View extends BaseView {
        void showMedalList(int level, MedalListBean leader);
    }
}
