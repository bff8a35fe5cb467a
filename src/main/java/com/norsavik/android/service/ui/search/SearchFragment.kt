/*
 * Shows one page of search results inside a view pager and keeps the page's keyword in step with a
 * keyword shared through the host activity's SearchViewModel. When the shared keyword changes
 * while this page is visible, the page copies it into its own SearchDataViewModel, which calls
 * onRefresh. A hidden page copies it once it becomes visible. Results from that view model replace
 * the adapter's data and tell the list whether more can load. Scrolling to the end calls
 * requestData, and errors show either the full error view or a toast.
 */
package com.norsavik.android.service.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norsavik.android.libarch.mvvm.ViewPagerFragment
import com.norsavik.android.liblist.RefreshDashDividerItemDecoration
import com.norsavik.android.liblist.RefreshRecyclerView
import com.norsavik.android.service.R
import com.norsavik.android.service.ui.adapter.SearchAdapter
import com.norsavik.android.service.ui.widgets.GlideAutoLoadScrollListener

class SearchFragment : ViewPagerFragment<SearchDataViewModel>() {

    /**
     * Only valid after onCreateView has set the page view; any earlier access casts a null result
     * and fails.
     */
    private val refreshList: RefreshRecyclerView by lazy {
        getPageView()?.findViewById<View>(R.id.searchRecyclerView) as RefreshRecyclerView
    }

    /**
     * Built on first use with the keyword that newInstance stored.
     */
    private val searchAdapter by lazy {
        SearchAdapter(context!!, keyword)
    }

    private var keyword: String? = null

    override val viewModelClass: Class<SearchDataViewModel> = SearchDataViewModel::class.java

    companion object {
        fun newInstance(type: Int, from: String?): SearchFragment {
            return SearchFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                }
                this.keyword = from
            }
        }
    }

    /**
     * Scoped to the host activity, so every fragment that obtains it from that activity shares one
     * keyword.
     */
    private val searchViewModel: SearchViewModel by lazy {
        ViewModelProviders.of(activity!!).get(SearchViewModel::class.java)
    }

    fun resetData() {
        searchAdapter.clearData()
        viewModel.refresh()
    }

    private fun setupRefreshList() {
        refreshList.setAdapter(searchAdapter)
        refreshList.setRefreshListener(object : RefreshRecyclerView.RefreshListener {
            override fun onRefresh() = resetData()
            override fun onLoadMore() = requestData()
        })
        // Scrolling drives loading more, while pull-to-refresh stays off; refreshes come from
        // keyword changes instead.
        refreshList.enableLoadMore(true)
        refreshList.enableRefresh(false)
        refreshList.setViewHolder(LayoutInflater.from(context).inflate(R.layout.refresh_search_empty, refreshList, false))
        refreshList.addOnScrollListener(GlideAutoLoadScrollListener(context))
        refreshList.addDivider(RefreshDashDividerItemDecoration(context, false))
        refreshList.setShowFooterAtLestCount(10)
    }

    override fun onPageReset() {
    }

    override fun initData() {
        // Copies the shared keyword only when it differs and this page is visible; hidden pages
        // catch up in onFragmentVisible. A null on either side compares as empty, so a null page
        // keyword and an empty shared one count as equal and nothing is copied.
        searchViewModel.keyword.observe(this, Observer{
            if (it == null) {
                return@Observer
            }
            val keyword = searchViewModel.keyword.value?:""
            if (keyword != viewModel.keyword.value?:"" && isFragmentVisible()) {
                viewModel.keyword.value = keyword
            }
        })

        viewModel.keyword.observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            onRefresh()
        })

        viewModel.results.observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            contentView.visibility = View.VISIBLE
            searchAdapter.setData(it)
            refreshList.finishLoad(viewModel.hasMore)
        })
    }

    override val contentView: View
        get() = refreshList.contentView

    override val errorView: View?
        get() = getPageView()?.findViewById(R.id.error_layout)

    override fun handleError(throwable: Throwable) {
        // With nothing listed, the base error handling takes over; otherwise the existing items
        // stay and only a toast appears.
        if (searchAdapter.itemCount == 0) {
            super.handleError(throwable)
        } else {
            showNetWorkToast(throwable)
        }
        refreshList.setRetryListener {
            requestData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.searchType = arguments?.getInt("type", 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (getPageView() == null) {
            // The page view is kept when the view is recreated, so the list is set up only once.
            setPageView(inflater.inflate(R.layout.fragment_search, container, false))
            setupRefreshList()
        }
        return getPageView()
    }

    override fun onFragmentVisible(isVisible: Boolean, isFirst: Boolean) {
        if (isVisible) {
            val keyword = searchViewModel.keyword.value?:""
            if (keyword != viewModel.keyword.value?:"") {
                viewModel.keyword.value = keyword
            }
        } else {
            refreshList.stopLoading()
        }
    }

    override fun onRefresh() {
        super.onRefresh()
        refreshList.startRefresh()
    }

    fun requestData() {
        viewModel.loadCurrentType()
    }

}
