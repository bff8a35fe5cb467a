/*
 * Declares the contract between the main screen and its presenter. The presenter's load methods
 * fetch data, most of them keyed by a String daId, and the View's show methods receive each result
 * to display.
 */
package com.norsavik.android.branch.ui.da

import com.norsavik.android.branch.model.bean.DaHistoryBean
import com.norsavik.android.branch.model.bean.DaInteractEvalListBean
import com.norsavik.android.branch.model.bean.DaMainBean
import com.norsavik.android.branch.model.bean.DaMeetingBean
import com.norsavik.android.branch.model.bean.DaStudyBean
import com.norsavik.android.libarch.mvp.BasePresenter
import com.norsavik.android.libarch.mvp.BaseView

interface DaMainContract {
    interface View : BaseView {
        fun showMainData(daMainBean: DaMainBean)

        fun showStudyList(daStudyBeans: List<DaStudyBean>)

        fun showInteractEvalList(daInteractEvalListBeans: List<DaInteractEvalListBean>)

        fun showHistory(daHistoryBean: DaHistoryBean)

        fun showMeeting(daMeetingBean: DaMeetingBean)
    }

    interface Presenter : BasePresenter<View> {
        fun getDaMainData()

        fun loadStudyList(daId: String)

        fun loadInteractEvalList(daId: String)

        fun loadHistory(daId: String)

        /**
         * Unlike the other loaders, it takes no daId.
         */
        fun loadMeeting()

        /**
         * Pages the list by pageNumber and pageSize. View declares no show method named for paged
         * results.
         */
        fun loadPagedList(daId: String, pageNumber: Int, pageSize: Int)
    }
}
