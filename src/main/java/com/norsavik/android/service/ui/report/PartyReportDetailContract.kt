/*
 * Defines the MVP contract for the party report detail screen: the Presenter issues one request
 * per user action, and the View receives each successful result through its matching show method.
 */
package com.norsavik.android.service.ui.report

import com.norsavik.android.libarch.mvp.BasePresenter
import com.norsavik.android.libarch.mvp.BaseView
import com.norsavik.android.service.model.bean.PartyReportDetailBean
import com.norsavik.android.service.model.bean.PartyReportUploadVerifyBean
import java.util.ArrayList

interface PartyReportDetailContract {

    interface Presenter : BasePresenter<View> {
        fun getPartyReportDetail(dutyListId: String)

        fun partyReportUploadVerify(id: String, imgs: String)

        fun partyReportDeleteVerify(id: String, imgId: String)

        fun partyReportFinish(id: String, finishTime: String)

        fun partyReportNoNeedFinish(id: String, finishTime: String)
    }

    /**
     * Each show method pairs with one Presenter call; the presenter reports failures through
     * onNetworkError, not through these methods.
     */
    interface View : BaseView {
        fun showReportDetail(reportDetailData: PartyReportDetailBean)

        fun showUploadVerifyResult(reportUpdateVerifyData: ArrayList<PartyReportUploadVerifyBean>)

        fun showDeleteVerifyResult(message: String)

        fun showFinishResult(message: String)

        fun showNoNeedFinishResult(message: String)
    }

}
