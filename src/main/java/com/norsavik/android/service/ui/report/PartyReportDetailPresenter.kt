/*
 * Implements the detail presenter by turning each call into one request on the shared Retrofit
 * service API. Every request follows the same chain: it is composed with unwrapApiResponse and
 * then ioToMainTransformer, and it is subscribed so that the payload goes to the matching View
 * method and any error goes to view.onNetworkError. Each subscription is handed to addDisposable
 * from RxPresenter.
 */
package com.norsavik.android.service.ui.report

import com.norsavik.android.libarch.mvp.RxPresenter
import com.norsavik.android.libarch.utils.RxUtils
import com.norsavik.android.service.model.http.ServiceRetrofitHelper

class PartyReportDetailPresenter : RxPresenter<PartyReportDetailContract.View>(),
    PartyReportDetailContract.Presenter {
    /**
     * Passes the unwrapped PartyReportDetailBean unchanged to showReportDetail.
     */
    override fun getPartyReportDetail(dutyListId: String) {
        addDisposable(
            ServiceRetrofitHelper.getInstance()
                .getServiceApis()
                .getPartyReportDetail(dutyListId)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(
                    { reportDetailData ->
                        view.showReportDetail(reportDetailData)
                    },
                    { error ->
                        view.onNetworkError(error)
                    }
                )
        )
    }

    /**
     * Sends imgs as given; the unwrapped result list goes to showUploadVerifyResult.
     */
    override fun partyReportUploadVerify(id: String, imgs: String) {
        addDisposable(
            ServiceRetrofitHelper.getInstance()
                .getServiceApis()
                .partyReportUploadVerify(id, imgs)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(
                    { reportUpdateVerifyData ->
                        view.showUploadVerifyResult(reportUpdateVerifyData)
                    },
                    { error ->
                        view.onNetworkError(error)
                    }
                )
        )
    }

    /**
     * The unwrapped payload is turned into text with toString before it reaches the view, as in
     * the two finish calls below.
     */
    override fun partyReportDeleteVerify(id: String, imgId: String) {
        addDisposable(
            ServiceRetrofitHelper.getInstance()
                .getServiceApis()
                .partyReportDeleteVerify(id, imgId)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(
                    { message ->
                        view.showDeleteVerifyResult(message.toString())
                    },
                    { error ->
                        view.onNetworkError(error)
                    }
                )
        )
    }

    /**
     * Same chain as partyReportNoNeedFinish; only the API method and the View callback differ.
     */
    override fun partyReportFinish(id: String, finishTime: String) {
        addDisposable(
            ServiceRetrofitHelper.getInstance()
                .getServiceApis()
                .partyReportFinish(id, finishTime)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(
                    { message ->
                        view.showFinishResult(message.toString())
                    },
                    { error ->
                        view.onNetworkError(error)
                    }
                )
        )
    }

    /**
     * The unwrapped result reaches showNoNeedFinishResult as a string.
     */
    override fun partyReportNoNeedFinish(id: String, finishTime: String) {
        addDisposable(
            ServiceRetrofitHelper.getInstance()
                .getServiceApis()
                .partyReportNoNeedFinish(id, finishTime)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(
                    { message ->
                        view.showNoNeedFinishResult(message.toString())
                    },
                    { error ->
                        view.onNetworkError(error)
                    }
                )
        )
    }
}
