/*
 * Defines how the home screen and its presenter work together. The presenter loads each home
 * section and pushes the results into the view's show methods, then reports overall completion
 * through onAllLoaded. markPartyAffairsRead sends the read state for the given ids.
 */
package com.norsavik.android.service.ui.home

import com.norsavik.android.libarch.mvp.BasePresenter
import com.norsavik.android.libarch.mvp.BaseView
import com.norsavik.android.libarch.provider.AccountService
import com.norsavik.android.service.model.bean.BannerBean
import com.norsavik.android.service.model.bean.PartyAffairsBean
import com.norsavik.android.service.model.bean.RecommendServiceBean
import com.norsavik.android.service.model.bean.ServiceAppBean

interface HomeContract {
    interface View:BaseView {
        val accountService: AccountService?

        fun showBanners(bannerBeen: List<BannerBean>)

        fun showRecommendServices(services: List<ServiceAppBean>)

        fun showHomeMessages(messages: List<String>)

        /**
         * Receives the first suggested entry, or null when the list is empty or the request
         * failed; showSuggestService2 receives the second entry.
         */
        fun showSuggestService(services: RecommendServiceBean?)

        fun showSuggestService2(services: RecommendServiceBean?)

        fun showPartyAffairs(partyAffairsBean: PartyAffairsBean)

        fun onAllLoaded()
    }

    interface Presenter:BasePresenter<HomeContract.View> {
        fun loadHomeData()

        fun markPartyAffairsRead(ids: String)
    }
}
