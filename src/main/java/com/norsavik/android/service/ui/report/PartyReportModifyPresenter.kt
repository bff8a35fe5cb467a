/*
 * Sends a finish remark for one report id to the server and tells the view the outcome. The call
 * passes through the unwrap and thread transformers. A success goes to showModifySuccess as text,
 * and any error goes to onNetworkError.
 */
package com.norsavik.android.service.ui.report

import com.norsavik.android.libarch.mvp.RxPresenter
import com.norsavik.android.libarch.utils.RxUtils
import com.norsavik.android.service.model.http.ServiceRetrofitHelper

/**
 *FileName: PartyReportModifyPresenter
 *Description 稽核报备修改
 **/
class PartyReportModifyPresenter : RxPresenter<PartyReportModifyContract.View>(), PartyReportModifyContract.Presenter {

    override fun updateReport(id: String, finishRemark: String) {
        val subscription = ServiceRetrofitHelper.getInstance().serviceApis.partyReportFinishRemark(id, finishRemark)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(
                        { onFinishRemarkResult(it) },
                        { onFinishRemarkError(it) }
                )

        // The subscription goes to addDisposable so the presenter holds it with its other
        // subscriptions.
        addDisposable(subscription)
    }

    private fun onFinishRemarkError(it: Throwable) {
        view.onNetworkError(it)
    }

    private fun onFinishRemarkResult(data: Any) {
        // The unwrapped payload is typed Any, so toString turns it into the text shown to the
        // user.
        view.showModifySuccess(data.toString())
    }
}
