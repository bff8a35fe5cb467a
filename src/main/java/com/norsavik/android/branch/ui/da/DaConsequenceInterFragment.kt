/*
 * Lists the comments others made on one info item in a RefreshRecyclerView, with refresh and
 * load-more both turned off. onViewCreated wires the list to a lazily built adapter. It then asks
 * the presenter for the comments of the id held in the arguments. The presenter replies through
 * showOtherConsequences or onNetworkError, and either an empty list or an error reveals the
 * empty-state layout.
 */
package com.norsavik.android.branch.ui.da

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.norsavik.android.branch.R
import com.norsavik.android.branch.model.bean.DaOtherConsequenceBean
import com.norsavik.android.branch.model.bean.DaselfConsequenceBean
import com.norsavik.android.branch.ui.adapter.DaEvaluateInterCommentAdapter
import com.norsavik.android.libarch.mvp.BaseFragment
import com.norsavik.android.liblist.RefreshRecyclerView

class DaConsequenceInterFragment() : BaseFragment<DaEvaluateConsequenceContract.Presenter>(), DaEvaluateConsequenceContract.View, RefreshRecyclerView.RefreshListener {
    // infoId travels in the arguments, so the fragment the system restores keeps it.
    constructor(infoId: Long) : this() {
        arguments = Bundle().apply { putLong("infoId", infoId) }
    }

    override fun showComment(commentString: String) {
    }

    override fun onRefresh() {

    }

    override fun onLoadMore() {

    }

    override fun showSelfConsequence(bean: DaselfConsequenceBean) {

    }

    override fun showOtherConsequences(list: ArrayList<DaOtherConsequenceBean>) {
        // On an empty list the method returns before finishLoading, so only the empty-state layout
        // changes.
        if(list.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.fragment_consequence_inter_empty).visibility = View.VISIBLE
            return
        }
        adapter.addComments(list)
        recyclerView?.finishLoading()
    }

    override fun setPresenter() {
        presenter = DaEvaluateConsequencePresenter()
    }

    fun clearContent() {

    }

    private var rootView: View? = null

    private var recyclerView: RefreshRecyclerView? = null

    /**
     * Built on first access, which in this class is onViewCreated. context!! throws if the
     * fragment is not attached at that point.
     */
    private val adapter: DaEvaluateInterCommentAdapter by lazy {
        DaEvaluateInterCommentAdapter(context!!)
    }

    fun getInfoId(): Long {
        // Throws if arguments were never set. A missing key yields 0.
        return arguments!!.getLong("infoId")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated once and reused on later calls to onCreateView.
        if(rootView == null)
            rootView = inflater.inflate(R.layout.fragment_consequence_inter, container, false)
        return rootView
    }

    override fun onNetworkError(throwable: Throwable?) {
        super.onNetworkError(throwable)
        requireView().findViewById<LinearLayout>(R.id.fragment_consequence_inter_empty).visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.fragment_consequence_inter_recycle)
        recyclerView?.adapter = adapter
        // The refresh listener is still registered. With refresh and load-more disabled, its empty
        // onRefresh and onLoadMore are the only handlers it offers.
        recyclerView?.setRefreshEnabled(false)
        recyclerView?.setRefreshListener(this)
        recyclerView?.setLoadMoreEnabled(false)
        presenter.loadOtherComments(getInfoId())
    }

}
