/*
 * Fetches departments, the unfinished count and paged task lists, and pushes each result to the
 * view. Paging state lives in page and generation: reloadTasks resets page to 0 and bumps
 * generation, then fetchTasks increments page, so the first request asks for page 1. A task
 * response reaches the view only if no reload happened after it was requested. Errors go to
 * onNetworkError, except for the count, which falls back to 0.
 */
package com.norsavik.android.branch.ui.affair

import com.norsavik.android.branch.model.http.BranchRetrofitHelper
import com.norsavik.android.libarch.mvp.RxPresenter
import com.norsavik.android.libarch.utils.RxUtils

class AFMyTaskPresenter : RxPresenter<AFMyTaskContract.View>(), AFMyTaskContract.Presenter {

    private val pageSize = 15
    private var page = 0
    /**
     * Incremented on every reload, so responses requested before it are ignored.
     */
    private var generation = 0

    override fun loadNextPage(departmentId: String) {
        fetchTasks(departmentId)
    }

    override fun loadUnfinishedCount() {
        addDisposable(BranchRetrofitHelper.getInstance().getBranchApis().getNofinishNum()
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe({
                    view.showUnfinishedCount(it)
                }, {
                    // A failed count request reports 0, which hides the badge instead of showing
                    // an error.
                    view.showUnfinishedCount(0)
                }))
    }

    override fun getTaskDepList() {
        addDisposable(BranchRetrofitHelper.getInstance().getBranchApis().getTaskDepList()
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe({
                    view.showOrganizations(it)
                }, {
                    view.onNetworkError(it)
                }))
    }

    override fun reloadTasks(departmentId: String) {
        page = 0
        generation++
        fetchTasks(departmentId)
    }

    private fun fetchTasks(departmentId: String) {
        // page advances before the request is sent, so if a load fails, the next load-more asks
        // for the following page.
        page++
        val requestedPage = page
        val requestGeneration = generation
        addDisposable(BranchRetrofitHelper.getInstance().getBranchApis().getTaskList(departmentId, requestedPage, pageSize)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe({ bean ->
                    // More pages remain while the loaded count is below the reported total
                    if (requestGeneration == generation) {
                        // For example, page 2 with 15 rows per page gives 30; a total of 31 means
                        // another page remains, while a total of 30 ends paging.
                        val hasMore = requestedPage * pageSize < bean?.total!!
                        view.showTasks(bean.rows, requestedPage, hasMore)
                    }
                }, {
                    view.onNetworkError(it)
                }))
    }
}
