/*
 * Fetches one year's duty list through the shared service API and hands the unwrapped list to the
 * view. Any failure, including one raised while unwrapping the response, goes to onNetworkError
 * instead.
 */
package com.norsavik.android.service.ui.report

import com.norsavik.android.libarch.mvp.RxPresenter
import com.norsavik.android.libarch.utils.RxUtils
import com.norsavik.android.service.model.http.ServiceRetrofitHelper

class PartyReportListPresenter : RxPresenter<PartyReportListContract.View>(), PartyReportListContract.Presenter {

    override fun loadReportList(year: Int, type: Int) {
        // The subscription is given to addDisposable, and the stream is unwrapped before the
        // thread transformer is composed, so both callbacks see only the payload or the error.
        addDisposable(ServiceRetrofitHelper.getInstance().serviceApis.getPartyReportList(year, type)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(
                        {
                            partyReportList ->
                            view.showReportList(partyReportList)
                        }
                ) { throwable -> view.onNetworkError(throwable) })
    }

}
