/*
 * Loads a year's party scores at three levels of detail from the branch API, with each level as a
 * separate request. Each chain unwraps the API response, switches to the main thread, and hands
 * the result to the matching show method on the view. Every failure goes to onNetworkError. The
 * three loads share no state, so they can run at the same time and finish in any order.
 */
package com.norsavik.android.branch.ui.meeting

import android.annotation.SuppressLint
import com.norsavik.android.branch.model.bean.PartyScoreMonthBean
import com.norsavik.android.branch.model.bean.PartyScoreQuarterBean
import com.norsavik.android.branch.model.bean.PartyScoreYearBean
import com.norsavik.android.branch.model.http.BranchRetrofitHelper
import com.norsavik.android.libarch.mvp.RxPresenter
import com.norsavik.android.libarch.utils.RxUtils
import java.util.ArrayList

class PartyScorePresenter: RxPresenter<PartyScoreContract.View>(), PartyScoreContract.Presenter {

    /**
     * The lint warning is suppressed because the returned disposable is kept through
     * addDisposable, so RxPresenter holds it.
     */
    @SuppressLint("CheckResult")
    override fun loadYearScore(year: Int) {
        addDisposable(BranchRetrofitHelper.getInstance().getBranchApis().getPartyScoreYearData(year)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe({result -> onYearScoreLoaded(result) },
                        {error -> onYearScoreError(error)}))
    }

    private fun onYearScoreLoaded(result: PartyScoreYearBean) {
        // The result arrives after ioToMainTransformer, so the view is updated from the main
        // thread.
        view.showYearScore(result)
    }
    private fun onYearScoreError(error: Throwable) {
        // All three loads report errors through this same view method, so the view cannot tell
        // which request failed.
        view.onNetworkError(error)
    }

    @SuppressLint("CheckResult")
    override fun loadQuarterScore(year: Int) {
        addDisposable(BranchRetrofitHelper.getInstance().getBranchApis().getPartyScoreQuarterData(year)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe({result -> onQuarterScoreLoaded(result) },
                        {error -> onQuarterScoreError(error)}))
    }

    private fun onQuarterScoreLoaded(result: ArrayList<PartyScoreQuarterBean>) {
        view.showQuarterScore(result)
    }
    private fun onQuarterScoreError(error: Throwable) {
        view.onNetworkError(error)
    }

    @SuppressLint("CheckResult")
    override fun loadMonthScore(year: Int) {
        addDisposable(BranchRetrofitHelper.getInstance().getBranchApis().getPartyScoreMonthData(year)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe({result -> onMonthScoreLoaded(result) },
                        {error -> onMonthScoreError(error)}))
    }

    private fun onMonthScoreLoaded(result: ArrayList<PartyScoreMonthBean>) {
        view.showMonthScore(result)
    }
    private fun onMonthScoreError(error: Throwable) {
        view.onNetworkError(error)
    }


}
