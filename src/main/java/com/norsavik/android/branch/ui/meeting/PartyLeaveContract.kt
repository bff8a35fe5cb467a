/*
 * Pairs the leave screen with its presenter: the presenter submits a reason or fetches the
 * recorded leave for a meeting id, and reports back through the view's two callbacks.
 */
package com.norsavik.android.branch.ui.meeting

import com.norsavik.android.branch.model.bean.LeaveInfoBean
import com.norsavik.android.libarch.mvp.BasePresenter
import com.norsavik.android.libarch.mvp.BaseView

interface PartyLeaveContract {

    interface View : BaseView {

        fun showSubmitSuccess(string: String)

        fun showLeaveInfo(bean: LeaveInfoBean)
    }


    interface Presenter : BasePresenter<View> {

        fun submitLeave(meetingId: Long ,info: String)

        fun getLeaveInfo(meetingId: Long)
    }
}
