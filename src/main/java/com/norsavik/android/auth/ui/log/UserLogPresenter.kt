/*
 * Loads a month of logs and sends status updates for selected entries, forwarding each result to
 * the view.
 */
package com.norsavik.android.auth.ui.log

import com.norsavik.android.auth.model.http.AuthRetrofitHelper
import com.norsavik.android.libarch.mvp.RxPresenter
import com.norsavik.android.libarch.utils.RxUtils

/**
 * UserLogPresenter
 */
class UserLogPresenter : RxPresenter<UserLogContract.View>(), UserLogContract.Presenter {
    /**
     * Requests page 1 with up to 100 entries and passes the first day of the month, so date
     * "yyyy/MM" becomes "yyyy/MM/01". The original date is handed back so the view can compare it
     * with the current month.
     */
    override fun loadLogs(date: String) {
        // 获取所选月份的日志
        addDisposable(AuthRetrofitHelper.getInstance().authApis.partyLogList(1, 100, "$date/01")
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe ({
                    view.showPartyLogs(it, date)
                }, {
                    view.onNetworkError(it)
                }))
    }

    override fun updateLogStatus(ids: String) {
        addDisposable(AuthRetrofitHelper.getInstance().authApis.updatePartyLogStatus(ids)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe ({
                    view.showTip(it)
                }, {
                    view.showTip(it.message)
                }))
    }
}
