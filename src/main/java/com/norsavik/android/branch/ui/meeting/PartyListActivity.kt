/*
 * Lists meetings in a RefreshRecyclerView with paging, under a tab bar of meeting types. Each
 * refresh or load-more asks the presenter using the selected tab's type id. Page 1 replaces the
 * list, and later pages are appended. The type tabs arrive from the presenter after the fixed
 * all-types tab.
 */
package com.norsavik.android.branch.ui.meeting

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.norsavik.android.branch.R
import com.norsavik.android.branch.ui.adapter.PartyListAdapter
import com.norsavik.android.libarch.mvp.BaseActivity
import com.norsavik.android.liblist.RefreshRecyclerView
import com.norsavik.android.libnet.bean.PartyMeetingListInfo
import com.norsavik.android.libnet.bean.PartyMeetingTypeBean

import java.util.ArrayList

/**
 * All meetings of the branch, page by page, filtered by the meeting type of the selected tab (the first tab: all).
 */
@Route(path = "/branch/threeMeeting", name = "三会一课")
class PartyListActivity : BaseActivity<PartyListContract.Presenter>(), PartyListContract.View,
    RefreshRecyclerView.RefreshListener {

    private lateinit var listView: RefreshRecyclerView
    private lateinit var typeTabs: TabLayout
    private val adapter by lazy { PartyListAdapter(this, true) }
    private val types = mutableListOf<PartyMeetingTypeBean>()

    override fun setPresenter() {
        presenter = PartyListPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_party_list)
        initToolBar(R.string.party_three_meeting)
        listView = findViewById(R.id.party_list_rv)
        listView.setLayoutManager(LinearLayoutManager(this))
        listView.adapter = adapter
        listView.setRefreshListener(this)
        listView.setLoadMoreEnabled(true)
        typeTabs = findViewById(R.id.party_list_type_tab)
        // This tab is added before the listener exists, so its automatic selection as the first
        // tab starts no refresh. The startRefresh call at the end of onCreate does the first load.
        typeTabs.addTab(typeTabs.newTab().setText(R.string.party_meeting_all_types))
        typeTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Switching tabs reloads from the first page with the new type.
                listView.startRefresh()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        presenter.loadMeetingTypes()
        listView.startRefresh()
    }

    /**
     * The meeting type of the selected tab; 0 (all types) for the first tab.
     */
    private fun selectedType(): Int {
        val position = typeTabs.selectedTabPosition
        // Tab positions are one ahead of types, so position 2 gives types[1].id. Position -1,
        // meaning no tab selected, also gives 0.
        return if (position <= 0) 0 else types[position - 1].id
    }

    override fun onRefresh() {
        presenter.refreshMeetings(selectedType())
    }

    override fun onLoadMore() {
        presenter.loadNextPage(selectedType())
    }

    override fun showMeetingTypes(typeBeans: List<PartyMeetingTypeBean>) {
        types.clear()
        types.addAll(typeBeans)
        // Passing false keeps the current tab selected, so adding the type tabs triggers no
        // reload.
        typeBeans.forEach { typeTabs.addTab(typeTabs.newTab().setText(it.value), false) }
    }

    override fun showMeetingList(listInfos: ArrayList<PartyMeetingListInfo>, curPage: Int, hasMore: Boolean) {
        if (curPage == 1) {
            adapter.setInfos(listInfos)
        } else {
            adapter.addInfos(listInfos)
        }
        // hasMore tells the list whether load-more stays available.
        listView.finishLoad(hasMore)
    }

    override fun onNetworkError(throwable: Throwable?) {
        super.onNetworkError(throwable)
        // Ends the list's loading state after the base class has handled the error.
        listView.finishLoading()
    }
}
