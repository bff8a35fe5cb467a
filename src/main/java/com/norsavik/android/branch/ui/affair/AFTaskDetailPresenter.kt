/*
 * Loads one task's detail from the branch API and unwraps the response. It subscribes on the IO
 * thread and delivers results on the main thread, passing success to showTaskDetail and any
 * failure to onNetworkError.
 */
package com.norsavik.android.branch.ui.affair

import com.norsavik.android.branch.model.http.BranchRetrofitHelper
import com.norsavik.android.libarch.mvp.RxPresenter
import com.norsavik.android.libarch.utils.RxUtils

class AFTaskDetailPresenter : RxPresenter<AFTaskDetailContract.View>(), AFTaskDetailContract.Presenter {
    override fun loadTaskDetail(departmentId: String, taskId: Int) {
        // The subscription is handed to addDisposable, which keeps it in the RxPresenter base.
        addDisposable(BranchRetrofitHelper.getInstance().branchApis.getTaskDetail(departmentId, taskId)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(
                        { bean -> view.showTaskDetail(bean) },
                        { e -> view.onNetworkError(e) }
                )
        )
    }
}
