package com.norsavik.android.branch.ui.da

import com.norsavik.android.branch.model.bean.DaOtherConsequenceBean
import com.norsavik.android.branch.model.bean.DaselfConsequenceBean
import com.norsavik.android.libarch.mvp.BasePresenter
import com.norsavik.android.libarch.mvp.BaseView

/**
 * Pairs the result screen with its presenter. Each load call on the presenter ends in the matching
 * show call, or in onNetworkError.
 */
interface DaEvaluateConsequenceContract {
    interface View : BaseView {

        //React to loading comments of branches
        fun showComment(commentString: String)

        // React to loading consequences of users by the branches
        fun showSelfConsequence(bean: DaselfConsequenceBean)

        /**
         * Receives the results for the other users this user evaluated.
         */
        fun showOtherConsequences(list: ArrayList<DaOtherConsequenceBean>)
    }

    interface Presenter : BasePresenter<View> {

        // Load comments of branches
        fun loadBResultComment(infoId: Long)

        // Load consequence of users by the branches
        fun loadSelfComment(infoId: Long)

        // Load consequences of other users evaluated by the user
        fun loadOtherComments(infoId: Long)
    }
}
