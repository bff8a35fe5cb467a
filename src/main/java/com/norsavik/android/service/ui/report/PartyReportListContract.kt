/*
 * Defines the handshake for the yearly duty list page: the view asks for one year and type, and
 * the presenter answers through showReportList.
 */
package com.norsavik.android.service.ui.report

import com.norsavik.android.libarch.mvp.BasePresenter
import com.norsavik.android.libarch.mvp.BaseView
import com.norsavik.android.service.model.bean.PartyReportListBean
import java.util.ArrayList

interface PartyReportListContract {

    interface Presenter : BasePresenter<View> {
        /**
         * The year is the calendar year shown on the page, and type is passed straight through
         * from the page's launch extra.
         */
        fun loadReportList(year: Int, type: Int)
    }

    interface View : BaseView {
        fun showReportList(partyReportList: ArrayList<PartyReportListBean>)

    }

}
