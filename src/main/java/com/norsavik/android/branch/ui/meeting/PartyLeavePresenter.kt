/*
 * Sends leave requests and leave lookups for one meeting to the branch API. Each call unwraps the
 * API response, runs the request off the main thread and delivers on the main thread, and is
 * registered with addDisposable so the base presenter holds it. Results go to showSubmitSuccess or
 * showLeaveInfo, and failures of either call go to the view's onNetworkError.
 */
package com.norsavik.android.branch.ui.meeting

import com.norsavik.android.branch.model.bean.LeaveInfoBean
import com.norsavik.android.branch.model.http.BranchRetrofitHelper
import com.norsavik.android.libarch.mvp.RxPresenter
import com.norsavik.android.libarch.utils.RxUtils

class PartyLeavePresenter : RxPresenter<PartyLeaveContract.View>(), PartyLeaveContract.Presenter {

    override fun submitLeave(meetingId: Long ,info: String) {
        addDisposable(BranchRetrofitHelper.getInstance().branchApis
                .getLeave(meetingId, info)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe({ string -> onLeaveSubmitted(this, string) }
                ) { throwable -> onLeaveSubmitError(this, throwable) })
    }

    override fun getLeaveInfo(meetingId: Long) {
        addDisposable(BranchRetrofitHelper.getInstance().branchApis
                .getLeaveInfo(meetingId)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe ({ bean: LeaveInfoBean -> onLeaveInfoLoaded(this, bean) }
                ) { throwable -> onLeaveInfoError(this, throwable) })
    }

    companion object {


        /**
         * These helpers take the presenter explicitly and forward to its view; the success string
         * from the server is what the activity shows as a toast.
         */
        private fun onLeaveSubmitted(presenter: PartyLeavePresenter, string: String) {
            presenter.view.showSubmitSuccess(string)
        }

        private fun onLeaveSubmitError(presenter: PartyLeavePresenter, throwable: Throwable) {
            presenter.view.onNetworkError(throwable)
        }

        private fun onLeaveInfoLoaded(presenter: PartyLeavePresenter, bean: LeaveInfoBean) {
            presenter.view.showLeaveInfo(bean)
        }

        private fun onLeaveInfoError(presenter: PartyLeavePresenter, throwable: Throwable) {
            presenter.view.onNetworkError(throwable)
        }


    }
}
