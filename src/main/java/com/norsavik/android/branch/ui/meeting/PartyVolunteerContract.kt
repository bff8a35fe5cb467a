/*
 * The presenter's loadAppConfig is answered by the view's showVolunteerPage.
 */
package com.norsavik.android.branch.ui.meeting

import com.norsavik.android.libarch.mvp.BasePresenter
import com.norsavik.android.libarch.mvp.BaseView

interface PartyVolunteerContract {
    interface Presenter: BasePresenter<View> {
        fun loadAppConfig()
    }

    interface View: BaseView {
        fun showVolunteerPage()
    }
}
