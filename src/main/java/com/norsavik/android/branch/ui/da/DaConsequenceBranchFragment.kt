/*
 * Shows one comment text for the info item whose id is kept in the fragment's arguments. It falls
 * back to an empty-state layout when the text is empty or the load fails. onViewCreated looks up
 * the comment TextView and then asks the presenter to load the comment. The presenter answers
 * through showComment or onNetworkError. The other view callbacks do nothing here.
 */
package com.norsavik.android.branch.ui.da

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.norsavik.android.branch.R
import com.norsavik.android.branch.model.bean.DaOtherConsequenceBean
import com.norsavik.android.branch.model.bean.DaselfConsequenceBean
import com.norsavik.android.libarch.mvp.BaseFragment

class DaConsequenceBranchFragment() : BaseFragment<DaEvaluateConsequenceContract.Presenter>(), DaEvaluateConsequenceContract.View {
    // infoId travels in the arguments, so the fragment the system restores keeps it.
    constructor(infoId: Long) : this() {
        arguments = Bundle().apply { putLong("infoId", infoId) }
    }

    override fun showComment(commentString: String) {
        // An empty string shows the empty-state layout instead. requireView throws if this runs
        // while the fragment has no view.
        if(!TextUtils.isEmpty(commentString)) {
            commentView?.text = commentString
        } else {
            requireView().findViewById<LinearLayout>(R.id.fragment_consequence_branch_empty).visibility = View.VISIBLE
        }
    }

    override fun showSelfConsequence(bean: DaselfConsequenceBean) {

    }

    override fun showOtherConsequences(list: ArrayList<DaOtherConsequenceBean>) {
    }

    override fun setPresenter() {
        presenter = DaEvaluateConsequencePresenter()
    }

    fun clearContent() {

    }

    private var rootView: View? = null

    private var commentView: TextView? = null

    fun getInfoId(): Long {
        // Throws if arguments were never set. A missing key yields 0.
        return arguments!!.getLong("infoId")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept and returned again on later calls, so the same layout instance
        // is reused.
        if(rootView == null)
            rootView = inflater.inflate(R.layout.fragment_consequence_branch, container, false)
        return rootView
    }

    override fun onNetworkError(throwable: Throwable?) {
        super.onNetworkError(throwable)
        requireView().findViewById<LinearLayout>(R.id.fragment_consequence_branch_empty).visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        commentView = view.findViewById(R.id.consequence_branch_content)
        presenter.loadBResultComment(getInfoId())
    }

}
