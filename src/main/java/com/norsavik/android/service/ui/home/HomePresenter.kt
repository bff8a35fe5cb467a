/*
 * Loads the six home sections one after another and reports overall success to the view.
 * loadHomeData chains the loaders with flatMap, so each request starts only after the previous one
 * emits. Each loader turns a failure into an empty fallback value, so a failed request does not
 * break the chain. A successful loader pushes its data to the view and decrements the shared
 * pendingRequests counter, while a failure records lastError instead. The final subscriber reads
 * that counter to choose between onAllLoaded and onNetworkError.
 */
package com.norsavik.android.service.ui.home

import android.util.Log
import com.norsavik.android.libarch.cache.GlobalSharedPreferences
import com.norsavik.android.libarch.mvp.RxPresenter
import com.norsavik.android.libarch.utils.RxUtils
import com.norsavik.android.libnet.bean.ApplicationSubPageListBean
import com.norsavik.android.service.model.bean.BannerBean
import com.norsavik.android.service.model.bean.PartyAffairsBean
import com.norsavik.android.service.model.bean.RecommendServiceBean
import com.norsavik.android.service.model.bean.ServiceAppBean
import com.norsavik.android.service.model.http.ServiceRetrofitHelper
import io.reactivex.Observable
import io.reactivex.ObservableSource

class HomePresenter : RxPresenter<HomeContract.View>(), HomeContract.Presenter {
    /**
     * Counts the section loads that have not yet succeeded; loadHomeData resets it before each
     * run.
     */
    private var pendingRequests = 3
    /**
     * Holds the last failure recorded by any loader, which is passed on to onNetworkError.
     */
    private var lastError: Throwable? = null

    override fun loadHomeData() {
        // Each of the six loaders decrements the counter once on success, so it starts at six.
        pendingRequests = 6
        val observable = Observable.just(1)
                .flatMap { loadBanners() }
                .flatMap { loadRecommendServices() }
                .flatMap { loadHomeMessages() }
                .flatMap { loadSuggestServices() }
                .flatMap { loadPartyAffairs() }
                .flatMap { loadSubPages() }
        addDisposable(observable
                .subscribe {
                    // At most one section may finish without its decrement. If all six succeed the
                    // count is 0 and onAllLoaded runs; if two fail the count is 2 and lastError is
                    // reported.
                    if (pendingRequests <= 1) {
                        view?.onAllLoaded()
                    } else {
                        view?.onNetworkError(lastError)
                    }
                })
    }

    /**
     * Stores the sub-page list as JSON in global preferences under application_sub_page_list
     * instead of showing it. A failure yields an empty list and leaves the stored value unchanged.
     */
    private fun loadSubPages(): ObservableSource<List<ApplicationSubPageListBean>> {
        return ServiceRetrofitHelper.getInstance().serviceApis
                .applicationSubPageList
                .compose(RxUtils.unwrapApiResponse<List<ApplicationSubPageListBean>>())
                .compose(RxUtils.ioToMainTransformer())
                .doOnNext {
                    pendingRequests--
                    val prefs = GlobalSharedPreferences.getInstance(view.context)
                    prefs.setSetting("application_sub_page_list", ApplicationSubPageListBean.toJson(it))
                }.onErrorReturn {
                    lastError = it
                    ArrayList<ApplicationSubPageListBean>()
                }
    }

    private fun loadBanners(): ObservableSource<List<BannerBean>> {
        return ServiceRetrofitHelper.getInstance().serviceApis.bookstoreBanners
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse<List<BannerBean>>())
                .doOnNext {
                    view.showBanners(it)
                    pendingRequests--
                }.onErrorReturn {
                    lastError = it
                    ArrayList<BannerBean>()
                }
    }

    private fun loadRecommendServices(): ObservableSource<List<ServiceAppBean>> {
        return ServiceRetrofitHelper.getInstance().serviceApis.recommendService
                .compose(RxUtils.unwrapApiResponse<List<ServiceAppBean>>())
                .compose(RxUtils.ioToMainTransformer())
                .doOnNext {
                    view.showRecommendServices(it)
                    pendingRequests--
                }.onErrorReturn {
                    // On failure the view still gets an empty list, so the section is cleared.
                    view.showRecommendServices(ArrayList<ServiceAppBean>())
                    lastError = it
                    ArrayList<ServiceAppBean>()
                }
    }

    private fun loadHomeMessages(): ObservableSource<List<String>> {
        // Without an account service no request is made and an empty list is emitted at once. That
        // path also skips the decrement, so this section counts as unfinished.
        return view.accountService?.let {
            it.fetchFriendList()
                    .compose(RxUtils.ioToMainTransformer())
                    .doOnNext {
                        view?.showHomeMessages(it)
                        pendingRequests--
                    }.onErrorReturn {
                        lastError = it
                        ArrayList<String>()
                    }
        } ?: Observable.just(ArrayList<String>())
    }

    private fun loadSuggestServices(): ObservableSource<List<RecommendServiceBean>> {
        return ServiceRetrofitHelper.getInstance().serviceApis.suggestService
                .compose(RxUtils.unwrapApiResponse<List<RecommendServiceBean>>())
                .compose(RxUtils.ioToMainTransformer())
                .doOnNext {
                    // Splits the response across two slots: the first entry goes to one, the
                    // second entry to the other, and a missing entry becomes null. A single-entry
                    // list fills the first slot and clears the second.
                    view?.showSuggestService(if (it.size >= 1) it[0] else null)
                    view?.showSuggestService2(if (it.size >= 2) it[1] else null)
                    pendingRequests--
                }.onErrorReturn {
                    view?.showSuggestService(null)
                    view?.showSuggestService2(null)
                    lastError = it
                    ArrayList<RecommendServiceBean>()
                }
    }

    private fun loadPartyAffairs(): ObservableSource<PartyAffairsBean> {
        return ServiceRetrofitHelper.getInstance().serviceApis.partyAffairsRemind
                .compose(RxUtils.unwrapApiResponse<PartyAffairsBean>())
                .compose(RxUtils.ioToMainTransformer())
                .doOnNext {
                    view?.showPartyAffairs(it)
                    pendingRequests--
                }.onErrorReturn {
                    lastError = it
                    // The empty bean keeps the chain going but is never passed to the view.
                    PartyAffairsBean()
                }
    }

    /**
     * Runs separately from loadHomeData, and its outcome is only logged.
     */
    override fun markPartyAffairsRead(ids: String) {
        addDisposable(ServiceRetrofitHelper.getInstance().serviceApis.updatePartyAffairsRemind(ids)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe({
                    Log.d("d", "update ok")
                }, {
                    Log.d("d", it.toString())
                }))
    }
}
