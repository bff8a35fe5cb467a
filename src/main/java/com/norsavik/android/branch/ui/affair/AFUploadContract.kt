/*
 * Declares the upload page's roles. The presenter submits attachments and remarks for a record id,
 * loads cycle records by duty id or by department and task, and loads or selects offices. The view
 * receives lists, single records, file-selection events, office info and messages.
 */
package com.norsavik.android.branch.ui.affair

import com.norsavik.android.branch.model.bean.AFOfficeBean
import com.norsavik.android.branch.model.bean.AFUploadDetailBean
import com.norsavik.android.libarch.mvp.BasePresenter
import com.norsavik.android.libarch.mvp.BaseView
import com.norsavik.android.libnet.event.AFSelectEvent

interface AFUploadContract {
    interface View : BaseView {
        fun showUploadDetailList(beans: List<AFUploadDetailBean>)
        fun showUploadDetail(bean: AFUploadDetailBean)
        fun onFileSelected(event: AFSelectEvent)
        fun showMessage(msg: String)
        fun showOfficeInfo(bean: AFOfficeBean)
    }

    interface Presenter : BasePresenter<View> {
        /**
         * The attachment string may be null, but remarks may not.
         */
        fun submitUpload(attach: String?,  remarks: String, id: Int)
        fun getTaskCycle(dutyId: Int)
        fun getTaskCycleList(departmentId: String, taskId: Int)
        fun selectOffice(bean: AFOfficeBean)
        fun loadOffices()
    }
}
