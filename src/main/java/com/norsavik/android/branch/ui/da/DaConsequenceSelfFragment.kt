/*
 * Shows the user's own comment on one info item. This is its text plus a three-column picture grid
 * whose adapter gets a max count of 6, and tapping a picture opens a zoom screen through ARouter.
 * onViewCreated sets up the grid and adapter and then asks the presenter to load the comment for
 * the id in the arguments. The presenter replies through showSelfConsequence or onNetworkError,
 * and the latter reveals the empty-state layout.
 */
package com.norsavik.android.branch.ui.da

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.norsavik.android.branch.R
import com.norsavik.android.branch.model.bean.DaOtherConsequenceBean
import com.norsavik.android.branch.model.bean.DaselfConsequenceBean
import com.norsavik.android.libarch.mvp.BaseFragment
import com.norsavik.android.libarch.ui.adapter.ClerkMailBoxPictureAdapter

class DaConsequenceSelfFragment() : BaseFragment<DaEvaluateConsequenceContract.Presenter>(), DaEvaluateConsequenceContract.View {
    // infoId travels in the arguments, so the fragment the system restores keeps it.
    constructor(infoId: Long) : this() {
        arguments = Bundle().apply { putLong("infoId", infoId) }
    }

    override fun showComment(commentString: String) {
    }

    override fun showOtherConsequences(list: ArrayList<DaOtherConsequenceBean>) {
    }

    override fun showSelfConsequence(bean: DaselfConsequenceBean) {
        requireView().findViewById<TextView>(R.id.fragment_consequence_self_describe).text = bean.comment
        val list = arrayListOf<String>()
        // pictures is one comma-separated string. "a.jpg,b.jpg" gives two entries and "a.jpg"
        // gives one. Null or empty leaves the list empty, and the empty list is still passed to
        // the adapter.
        if(!TextUtils.isEmpty(bean.pictures)) {
            if(bean.pictures!!.contains(",")) {
                list.addAll(bean.pictures!!.split(","))
            } else list.add(bean.pictures!!)
        }
        pictureAdapter.setImages(list)
    }

    override fun setPresenter() {
        presenter = DaEvaluateConsequencePresenter()
    }

    fun clearContent() {

    }

    private var rootView: View? = null
    private var recyclerView: RecyclerView? = null

    private val pictureAdapter: ClerkMailBoxPictureAdapter by lazy {
        // The !! and the cast throw if the fragment is not attached, or if its host is not an
        // AppCompatActivity, when the adapter is first used in onViewCreated.
        ClerkMailBoxPictureAdapter(activity!! as AppCompatActivity, false, 0)
    }

    fun getInfoId(): Long {
        // Throws if arguments were never set. A missing key yields 0.
        return arguments!!.getLong("infoId")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated once and reused on later calls to onCreateView.
        if(rootView == null)
            rootView = inflater.inflate(R.layout.fragment_consequence_self, container, false)
        return rootView
    }

    override fun onNetworkError(throwable: Throwable?) {
        super.onNetworkError(throwable)
        requireView().findViewById<LinearLayout>(R.id.fragment_consequence_self_empty).visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.fragment_consequence_self_recycle)
        recyclerView?.layoutManager = GridLayoutManager(context, 3)
        pictureAdapter.setMaxCount(6)
        recyclerView?.adapter = pictureAdapter
        // The listener's argument is passed as the "data" string extra to the /nim/piczoom route.
        pictureAdapter.setOnEnlargeListener {
            //大图
            ARouter.getInstance().build("/nim/piczoom")
                    .withString("data", it).navigation()
        }
        presenter.loadSelfComment(getInfoId())
    }

}
