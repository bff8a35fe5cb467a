/*
 * Fetches the party report list for one year and hands it to the view. The API call goes through
 * the unwrap and thread transformers. A successful list is sent to showPartyReportData, and any
 * error is sent to onNetworkError.
 */
package com.norsavik.android.service.ui.report

import com.norsavik.android.libarch.mvp.RxPresenter
import com.norsavik.android.libarch.utils.RxUtils
import com.norsavik.android.service.model.bean.PartyReportBean
import com.norsavik.android.service.model.http.ServiceRetrofitHelper

/**
 *FileName: PartyReportPresenter
 *Description 稽核报备
 **/
class PartyReportPresenter : RxPresenter<PartyReportContract.View>(), PartyReportContract.Presenter {

    override fun loadPartyReport(year: Int) {
        val subscription = ServiceRetrofitHelper.getInstance().serviceApis.getPartyReport(year)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(
                        { results ->
                            onPartyReportLoaded(results)
                        },
                        { error ->
                            onPartyReportError(error)
                        }
                )
        // Holding the subscription through addDisposable ties it to the presenter's other
        // subscriptions.
        addDisposable(subscription)
    }

    private fun onPartyReportError(throwable: Throwable) {
        view.onNetworkError(throwable)
    }

    /**
     * The unwrapped response must be an ArrayList of PartyReportBean. The same list reference is
     * passed on unchanged, so an empty list also reaches the view.
     */
    private fun onPartyReportLoaded(list: ArrayList<PartyReportBean>) {
        view.showPartyReportData(list)
    }
}
