/*
 * Defines the MVP contract for the task screen: the presenter fetches departments, the unfinished
 * count and task pages by department id, and the view receives them. showTasks carries the page
 * number so the view can tell a reload (page 1) from an appended page.
 */
package com.norsavik.android.branch.ui.affair

import com.norsavik.android.branch.model.bean.AFOrganizationBean
import com.norsavik.android.branch.model.bean.AFTaskDetailBean
import com.norsavik.android.libarch.mvp.BasePresenter
import com.norsavik.android.libarch.mvp.BaseView

interface AFMyTaskContract {

    interface View : BaseView {
        fun showTasks(beans: List<AFTaskDetailBean>, currentPage: Int, hasMore: Boolean)

        fun showOrganizations(beans: List<AFOrganizationBean>)

        fun showUnfinishedCount(number: Int)
    }

    interface Presenter : BasePresenter<View> {
        fun getTaskDepList()
        fun reloadTasks(departmentId: String)
        fun loadNextPage(departmentId: String)
        fun loadUnfinishedCount()
    }
}
