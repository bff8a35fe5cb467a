/*
 * Serves the evaluation-result screen by running three requests, each taking an info id. Each
 * request calls one branchApis endpoint, unwraps the API response, applies
 * RxUtils.ioToMainTransformer, and sends the data to the matching view method. Errors go to
 * view.onNetworkError. Each subscription is handed to addDisposable on the RxPresenter base.
 */
package com.norsavik.android.branch.ui.da

import com.norsavik.android.branch.model.bean.DaBranchConsequenceBean
import com.norsavik.android.branch.model.bean.DaOtherConsequenceBean
import com.norsavik.android.branch.model.bean.DaselfConsequenceBean
import com.norsavik.android.branch.model.http.BranchRetrofitHelper
import com.norsavik.android.libarch.mvp.RxPresenter
import com.norsavik.android.libarch.utils.RxUtils

class DaEvaluateConsequencePresenter : RxPresenter<DaEvaluateConsequenceContract.View>(),
        DaEvaluateConsequenceContract.Presenter {

    //get comments of branches
    override fun loadBResultComment(infoId: Long) {
        // Success goes to showComment with the bean's comment, failure to onNetworkError.
        addDisposable(
                BranchRetrofitHelper.getInstance()
                        .branchApis
                        .getBResultCommentConsequence(infoId)
                        .compose(RxUtils.unwrapApiResponse())
                        .compose(RxUtils.ioToMainTransformer())
                        .subscribe({ this.onCommentLoaded(this, it) },
                                { this.onCommentError(this, it) }
                        )
        )
    }

    /**
     * The presenter parameter is always this, passed in by the subscribe lambda.
     */
    private fun onCommentLoaded(presenter: DaEvaluateConsequencePresenter, bean: DaBranchConsequenceBean) {
        // The comment is forced non-null before it reaches the view.
        presenter.view.showComment(bean.comment!!)
    }

    private fun onCommentError(presenter: DaEvaluateConsequencePresenter, e: Throwable) {
        presenter.view.onNetworkError(e)
    }

    // get consequences of users by the branches
    override fun loadSelfComment(infoId: Long) {
        // Answer fills the self-result header in the view via showSelfConsequence.
        addDisposable(
                BranchRetrofitHelper.getInstance()
                        .branchApis
                        .getSelfCommentConsequence(infoId)
                        .compose(RxUtils.unwrapApiResponse())
                        .compose(RxUtils.ioToMainTransformer())
                        .subscribe({ this.onSelfLoaded(this, it) },
                                { this.onSelfError(this, it) }
                        )
        )
    }

    /**
     * Passes the whole bean on; the view decides which fields to show.
     */
    private fun onSelfLoaded(presenter: DaEvaluateConsequencePresenter, bean: DaselfConsequenceBean) {
        presenter.view.showSelfConsequence(bean)
    }

    /**
     * Self-result failures use the same error path as the other two requests.
     */
    private fun onSelfError(presenter: DaEvaluateConsequencePresenter, e: Throwable) {
        presenter.view.onNetworkError(e)
    }

    //get consequences of other users evaluated by the user
    override fun loadOtherComments(infoId: Long) {
        // Fetches the results of other members this user evaluated, as a list.
        addDisposable(
                BranchRetrofitHelper.getInstance()
                        .branchApis
                        .getOtherCommentConsequence(infoId)
                        .compose(RxUtils.unwrapApiResponse())
                        .compose(RxUtils.ioToMainTransformer())
                        .subscribe({ this.onOtherListLoaded(this, it) },
                                { this.onOtherListError(this, it) }
                        )
        )
    }

    /**
     * The list is handed on unchanged, empty or not.
     */
    private fun onOtherListLoaded(presenter: DaEvaluateConsequencePresenter, list: ArrayList<DaOtherConsequenceBean>) {
        presenter.view.showOtherConsequences(list)
    }

    private fun onOtherListError(presenter: DaEvaluateConsequencePresenter, e: Throwable) {
        presenter.view.onNetworkError(e)
    }
}
