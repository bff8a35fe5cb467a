/*
 * Declares the empty View and Presenter pair tying the check-in mode screen to the MVP base types.
 */
package com.norsavik.android.branch.ui.meeting

import com.norsavik.android.libarch.mvp.BasePresenter
import com.norsavik.android.libarch.mvp.BaseView

interface PartyCheckinModeContract {
    interface View : BaseView {
    }

    interface Presenter : BasePresenter<View> {
    }
}
