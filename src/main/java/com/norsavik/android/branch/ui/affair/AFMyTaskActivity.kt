/*
 * Lists the user's tasks for one department at a time, with paging. On creation it asks the
 * presenter for the departments and the unfinished count. showOrganizations selects the first
 * department and starts a refresh, which calls reloadTasks, while scrolling to the end calls
 * loadNextPage. Page 1 results replace the adapter content and later pages are appended. Choosing
 * a department in the popup updates the label and refreshes again.
 */
package com.norsavik.android.branch.ui.affair

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.norsavik.android.branch.R
import com.norsavik.android.branch.model.bean.AFOrganizationBean
import com.norsavik.android.branch.model.bean.AFTaskDetailBean
import com.norsavik.android.branch.ui.adapter.AFMyTaskAdapter
import com.norsavik.android.branch.ui.widgets.AffairStatePop
import com.norsavik.android.libarch.mvp.BaseActivity
import com.norsavik.android.liblist.RefreshRecyclerView

import kotlinx.android.synthetic.main.activity_my_task.*

@Route(path = "/branch/afMyTask",
        name = "\u515a\u5efa\u65e5\u5fd7")
class AFMyTaskActivity : BaseActivity<AFMyTaskContract.Presenter>(), AFMyTaskContract.View, RefreshRecyclerView.RefreshListener {

    // Stays empty until the first non-empty department list arrives, which keeps the popup from
    // opening.
    private var organizations: List<AFOrganizationBean> = emptyList()
    private var selectedOrganization: AFOrganizationBean? = null

    private val adapter by lazy { AFMyTaskAdapter(context = context) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_task)
        initView()
        presenter.getTaskDepList()
        presenter.loadUnfinishedCount()
    }

    override fun setPresenter() {
        presenter = AFMyTaskPresenter()
    }

    // currentPage 1 means a fresh reload, so the old rows must be dropped rather than appended to.
    override fun showTasks(beans: List<AFTaskDetailBean>, currentPage: Int, hasMore: Boolean) {
        if (currentPage == 1) {
            adapter.replaceTasks(beans)
        } else {
            adapter.addTasks(beans)
        }
        // hasMore tells the list whether a further load-more may be triggered.
        af_my_task_rv.finishLoad(hasMore)
    }

    override fun onNetworkError(throwable: Throwable?) {
        super.onNetworkError(throwable)
        showToast(throwable?.message)
        af_my_task_rv.finishLoad(false)
    }

    override fun showOrganizations(beans: List<AFOrganizationBean>) {
        // An empty list keeps the previous selection and starts no refresh, so the task list stays
        // blank.
        if (beans.isEmpty()) return
        organizations = beans
        selectedOrganization = beans[0]
        af_organization_tv.text = selectedOrganization?.depName
        af_my_task_rv.startRefresh()
    }

    @SuppressLint("SetTextI18n")
    override fun showUnfinishedCount(number: Int) {
        if (number == 0) {
            title_tip_tv.visibility = View.GONE
        } else {
            title_tip_tv.visibility = View.VISIBLE
            // Counts above 99 are capped, so 150 shows as "99+" and 42 shows as "42".
            if (number > 99) {
                title_tip_tv.text = "99+"
            } else {
                title_tip_tv.text = number.toString()
            }
        }
    }

    override fun onLoadMore() {
        // Relies on showOrganizations having selected a department with a non-null id before
        // paging can start.
        presenter.loadNextPage(selectedOrganization?.depId!!)
    }

    override fun onRefresh() {
        // Without a selected department there is nothing to load
        if (TextUtils.isEmpty(selectedOrganization?.depId)) {
            af_my_task_rv.finishLoad(false)
            return
        }
        presenter.reloadTasks(selectedOrganization?.depId!!)
    }

    private fun initView() {
        back.setOnClickListener { super.onBackPressed() }

        af_structure.setOnClickListener {
            if (organizations.isEmpty()) return@setOnClickListener
            // The popup receives the current selection and a mutable copy of the department list,
            // so the stored list is not handed over directly.
            val pop = AffairStatePop(this, selectedOrganization!!, organizations.toMutableList()).apply {
                toggle(af_structure, 0)
            }
            pop.setListener {
                selectedOrganization = it
                af_organization_tv.text = it.depName
                af_my_task_rv.startRefresh()
            }
        }

        af_my_task_rv.adapter = adapter
        af_my_task_rv.setRefreshListener(this)
        // Pull-to-refresh is disabled, so reloads happen only through startRefresh calls from
        // code.
        af_my_task_rv.setRefreshEnabled(false)
        af_my_task_rv.setLayoutManager(LinearLayoutManager(this))
        af_my_task_rv.setLoadMoreEnabled(true)
    }
}
