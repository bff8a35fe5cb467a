/*
 * Pages through the party meeting list 15 rows at a time and loads the meeting types. currentPage
 * counts pages already requested: each load raises it before the request, and a failed load rolls
 * it back. refreshMeetings resets the count and raises generation, so replies to loads started
 * before the refresh are dropped.
 */
package com.norsavik.android.branch.ui.meeting

import com.norsavik.android.branch.model.http.BranchRetrofitHelper
import com.norsavik.android.libarch.mvp.RxPresenter
import com.norsavik.android.libarch.utils.RxUtils
import com.norsavik.android.libnet.bean.PartyMeetingListBean

class PartyListPresenter : RxPresenter<PartyListContract.View>(), PartyListContract.Presenter {
    private val pageSize = 15
    private var currentPage = 0
    /**
     * Incremented on every refresh, so responses requested before it are ignored.
     */
    private var generation = 0

    override fun loadMeetings(meetingType: Int, meetingForm: Int) {
        // Raising the count first means the first load after construction or after a refresh asks
        // for page 1.
        currentPage++
        val requestedPage = currentPage
        // The page and generation are captured so the error path rolls back only when no refresh
        // and no later load has moved currentPage; if page 3 fails while currentPage is still 3,
        // it drops to 2 and the next load asks for page 3 again.
        val requestGeneration = generation
        addDisposable(BranchRetrofitHelper.getInstance()
                .branchApis
                .partyMeetingList(meetingType, meetingForm, currentPage, pageSize)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe({ bean -> if (requestGeneration == generation) onMeetingListLoaded(this, bean) })
                { throwable ->
                    if (requestGeneration == generation && currentPage == requestedPage) currentPage--
                    onMeetingListError(this, throwable)
                })
    }

    override fun loadNextPage(meetingType: Int) {
        loadMeetings(meetingType, 0)
    }

    override fun refreshMeetings(meetingType: Int) {
        currentPage = 0
        generation++
        loadMeetings(meetingType, 0)
    }

    override fun loadMeetingTypes() {
        addDisposable(BranchRetrofitHelper.getInstance()
                .branchApis
                .getPartyMeetingType()
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe({ types -> view.showMeetingTypes(types) }) { throwable -> view.onNetworkError(throwable) })
    }

    companion object {

        private fun onMeetingListLoaded(presenter: PartyListPresenter, bean: PartyMeetingListBean?) {
            // Reads currentPage as it stands when the reply arrives. With 15 rows per page, page 2
            // against a total of 42 gives 30 < 42, so more remain; page 3 gives 45, so none do. A
            // null bean or total throws.
            val hasMore: Boolean = presenter.currentPage * presenter.pageSize < bean!!.total!!
            presenter.view.showMeetingList(bean.rows!!, presenter.currentPage, hasMore)
        }


        private fun onMeetingListError(presenter: PartyListPresenter, throwable: Throwable) {
            presenter.view.onNetworkError(throwable)
        }
    }
}
