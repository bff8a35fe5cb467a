/*
 * Declares the view and presenter pair that loads app configuration and tells the view when
 * loading has ended.
 */
package com.norsavik.android.auth.ui.honor

import com.norsavik.android.libarch.mvp.BasePresenter
import com.norsavik.android.libarch.mvp.BaseView

/**
 * 党员志愿服务-Contract
 */
interface PartyVolunteerContract {
    interface View : BaseView {
        fun onConfigFinished()
    }
    interface Presenter : BasePresenter<View> {
        fun loadAppConfig()
    }
}
