package com.norsavik.android.branch.ui.da

import com.norsavik.android.branch.model.http.BranchRetrofitHelper
import com.norsavik.android.libarch.mvp.RxPresenter
import com.norsavik.android.libarch.utils.RxUtils

/**
 * Fetches one evaluation result through the branch API and hands it to the view. The request
 * passes through two RxUtils transformers. Its subscription is registered with addDisposable. On
 * success it calls showResult; any error goes to the view's onNetworkError.
 */
class DaResultPublicityPresenter : RxPresenter<DaResultPublicityContract.View>(), DaResultPublicityContract.Presenter {
    override fun loadResult(infoId: Long) {
        addDisposable(
            BranchRetrofitHelper.getInstance().getBranchApis()
                .getCommentResult(infoId)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe({
                    view.showResult(it)
                }, {
                    view.onNetworkError(it)
                })
        )
    }
}
