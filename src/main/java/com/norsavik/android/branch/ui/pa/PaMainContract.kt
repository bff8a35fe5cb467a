/*
 * Declares the MVP pair for one screen: a View that can display a PaMainBean, and a Presenter
 * bound to that View type with a single call to get the data.
 */
package com.norsavik.android.branch.ui.pa

import com.norsavik.android.branch.model.bean.PaMainBean
import com.norsavik.android.libarch.mvp.BasePresenter
import com.norsavik.android.libarch.mvp.BaseView

/**
 * @Package：com.norsavik.android.branch.ui.pa
 */
interface PaMainContract {
    interface View : BaseView {
        fun showPaMainData(bean: PaMainBean)
    }

    interface Presenter : BasePresenter<View>{
        fun getPaMainData()
    }
}
