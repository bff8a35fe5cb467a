/*
 * Defines the handshake for the remark edit page: the view sends an item id and new remark, and
 * the presenter reports success through showModifySuccess.
 */
package com.norsavik.android.service.ui.report

import com.norsavik.android.libarch.mvp.BasePresenter
import com.norsavik.android.libarch.mvp.BaseView

interface PartyReportModifyContract {

    interface Presenter : BasePresenter<View> {
        /**
         * The id is the item's id taken from the launch extra, and finishRemark is the edited text
         * after the length checks.
         */
        fun updateReport(id: String, finishRemark: String)
    }

    interface View : BaseView {
        fun showModifySuccess(message: String)

    }

}
