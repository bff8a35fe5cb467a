/*
 * Loads and saves peer evaluations through branchApis. Each request passes through the shared
 * unwrap and thread transformers before it is subscribed. Every subscription is handed to
 * addDisposable. Results reach the view through showModifyInfo or onSubmitSuccess, and any error
 * from either call goes to view.onNetworkError.
 */
package com.norsavik.android.branch.ui.da

import com.norsavik.android.branch.model.http.BranchRetrofitHelper
import com.norsavik.android.libarch.mvp.RxPresenter
import com.norsavik.android.libarch.utils.RxUtils

class DaEvaluationPresenter : RxPresenter<DaEvaluationContract.View>(), DaEvaluationContract.Presenter {
    override fun loadEvaluateInfo(infoId: Long, euid: Long) {
        addDisposable(BranchRetrofitHelper.getInstance().branchApis.getOtherCommentInfo(infoId, euid)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe({
                    view.showModifyInfo(it)
                }, {
                    view.onNetworkError(it)
                }))
    }

    /**
     * Sends the chosen level and comment for the given id and euid. On success the view is only
     * notified, and no data is returned to it.
     */
    override fun submitEvaluation(id: Long, euid: Long, level: Int, comment: String) {
        addDisposable(BranchRetrofitHelper.getInstance().branchApis.saveOtherComment(id, euid, level, comment)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe({
                    view.onSubmitSuccess()
                }, {
                    view.onNetworkError(it)
                }))
    }

}
