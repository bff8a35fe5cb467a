/*
 * Drop-down popup, with a pixel width chosen by the caller, that lists ClerkMailBoxTypeBean
 * entries and reports the tapped one through a callback before it closes. initView builds a new
 * ClerkMailBoxPopAdapter, attaches it to the list, wires the click handler and then hands over the
 * data. mListener is lateinit, so setOnSelectListener has to be called before the user can pick
 * anything.
 */
package com.norsavik.android.branch.ui.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norsavik.android.branch.R
import com.norsavik.android.branch.model.bean.ClerkMailBoxTypeBean
import com.norsavik.android.branch.ui.adapter.ClerkMailBoxPopAdapter
import com.norsavik.android.libarch.utils.BitmapUtils

/**
 * @Package：com.norsavik.android.branch.ui.widgets
 */
class ClerkMailBoxTypePop(
        val context: Context,
        val list: MutableList<ClerkMailBoxTypeBean>,
        popWidth: Int)
    : PopupWindow() {

    lateinit var mListener: (ClerkMailBoxTypeBean) -> Unit

    init {
        // PopupWindow sizes are in pixels, so popWidth is used as pixels with no conversion.
        width = popWidth
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        isFocusable = true
        update()
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.pop_mail_box_type, null)
        contentView = view
        val recycleView = view.findViewById<RecyclerView>(R.id.mailBox_select_type_recycleview)
        val popAdapter = ClerkMailBoxPopAdapter(context)
        recycleView.run {
            layoutManager = LinearLayoutManager(this@ClerkMailBoxTypePop.context)
            adapter = popAdapter
        }
        // The listener runs before dismiss, so the popup is still open while the caller reacts to
        // the choice.
        popAdapter.setOnItemClickListener {
            mListener(it)
            dismiss()
        }
        popAdapter.setData(list)
    }

    fun setOnSelectListener(l: (ClerkMailBoxTypeBean) -> Unit) {
        mListener = l
    }

    /**
     * If the popup is showing, this closes it. Otherwise it opens it below visitAnchor, moved up
     * by marginTop after conversion with dpToPx.
     */
    fun toggle(visitAnchor: View, marginTop: Int) {
        if (isShowing) {
            dismiss()
        } else {
            showAsDropDown(visitAnchor, 0, -BitmapUtils.dpToPx(context, marginTop))
        }

    }

}
