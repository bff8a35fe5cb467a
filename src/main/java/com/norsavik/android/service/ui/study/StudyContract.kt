/*
 * Defines the study screen's MVP contract. StudyPresenter's loadStudyData fills each section
 * through the View's show methods as that section's request succeeds. It then ends with
 * showEmptyState or the inherited onNetworkError, depending on how many requests succeeded.
 */
package com.norsavik.android.service.ui.study

import com.norsavik.android.libarch.mvp.BasePresenter
import com.norsavik.android.libarch.mvp.BaseView
import com.norsavik.android.service.model.bean.BannerBean
import com.norsavik.android.service.model.bean.ColumnBean
import com.norsavik.android.service.model.bean.ColumnBookBean
import com.norsavik.android.service.model.bean.ServiceInfoBean

interface StudyContract {
    interface View : BaseView {
        fun showBanners(bannerList: List<BannerBean>)

        fun showEmptyState()

        fun showFocusBookList(name: String?, focusBookBeen: List<ColumnBookBean>)

        fun showHotBookList(name: String?, hotBookList: List<ServiceInfoBean>)

        fun showReadingRoomColumns(roomColumnBeen: List<ColumnBean>)
    }

    interface Presenter : BasePresenter<View> {
        fun loadStudyData()
    }
}
