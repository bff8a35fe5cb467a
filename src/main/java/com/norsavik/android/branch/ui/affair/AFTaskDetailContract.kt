/*
 * Pairs the detail page's view and presenter: the presenter fetches one task by department and
 * task id and pushes it back through showTaskDetail.
 */
package com.norsavik.android.branch.ui.affair

import com.norsavik.android.branch.model.bean.AFTaskDetailBean
import com.norsavik.android.libarch.mvp.BasePresenter
import com.norsavik.android.libarch.mvp.BaseView

interface AFTaskDetailContract {
    interface View : BaseView {
        fun showTaskDetail(detailBean: AFTaskDetailBean)
    }

    interface Presenter : BasePresenter<View> {
        fun loadTaskDetail(departmentId: String, taskId: Int)
    }
}
