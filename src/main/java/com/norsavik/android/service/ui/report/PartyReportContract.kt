/*
 * Defines the report screen's two sides: the presenter loads a given year's report, and the view
 * receives the resulting list of rows.
 */
package com.norsavik.android.service.ui.report

import com.norsavik.android.libarch.mvp.BasePresenter
import com.norsavik.android.libarch.mvp.BaseView
import com.norsavik.android.service.model.bean.PartyReportBean

interface PartyReportContract {
    interface View : BaseView {
        fun showPartyReportData(partyReportData: ArrayList<PartyReportBean>)
    }

    interface Presenter : BasePresenter<View> {
        fun loadPartyReport(year: Int)
    }
}
