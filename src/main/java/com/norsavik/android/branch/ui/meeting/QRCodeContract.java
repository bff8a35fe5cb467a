/*
 * Declares a view and presenter pair that extends the base MVP types and adds no methods of its
 * own.
 */
package com.norsavik.android.branch.ui.meeting;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;

/**
 * 党务
 */
public interface QRCodeContract {

    interface View extends BaseView {

    }

    interface Presenter extends BasePresenter<View> {

    }

}
