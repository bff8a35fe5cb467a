/*
 * Pairs the log screen with its presenter: the presenter loads a month's logs or updates entry
 * status, and the view receives the list with its month, or a message.
 */
package com.norsavik.android.auth.ui.log

import com.norsavik.android.auth.model.bean.PartyLogBeanList
import com.norsavik.android.libarch.mvp.BasePresenter
import com.norsavik.android.libarch.mvp.BaseView

/**
 * UserLogContract
 */
interface UserLogContract {
    interface View : BaseView {
        fun showPartyLogs(bean: PartyLogBeanList, requestDate: String)
        fun showTip(tipString: String?)
    }

    interface Presenter : BasePresenter<View> {
        fun updateLogStatus(ids: String)
        fun loadLogs(date: String)
    }
}
