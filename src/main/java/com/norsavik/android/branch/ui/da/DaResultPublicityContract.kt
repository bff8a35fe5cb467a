/*
 * Links the result screen and its presenter: the presenter loads one result by infoId, and the
 * view receives the whole bean through showResult.
 */
package com.norsavik.android.branch.ui.da

import com.norsavik.android.branch.model.bean.DaEvaluateResultBean
import com.norsavik.android.libarch.mvp.BasePresenter
import com.norsavik.android.libarch.mvp.BaseView

interface DaResultPublicityContract {
    interface View : BaseView {
        fun showResult(bean: DaEvaluateResultBean)
    }

    interface Presenter : BasePresenter<View> {
        fun loadResult(infoId: Long)
    }
}
