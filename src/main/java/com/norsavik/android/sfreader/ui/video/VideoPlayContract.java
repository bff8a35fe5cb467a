/*
 * Contract for a video play screen: the presenter loads a video by id and the view shows it.
 */
package com.norsavik.android.sfreader.ui.video;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;
import com.norsavik.android.service.model.bean.VideoBean;

public interface VideoPlayContract {

    interface Presenter extends BasePresenter<View> {

        void loadVideoInfo(long id);
    }

    interface View extends BaseView {

        void showVideoInfo(VideoBean searchResult);
    }
}
