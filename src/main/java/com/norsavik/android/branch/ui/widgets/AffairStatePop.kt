/*
 * Drop-down popup that lists AFOrganizationBean items and passes the tapped one to a callback,
 * then closes itself. The constructor sets size and touch behaviour and builds the content right
 * away, so the list holds beans as soon as the object exists. setListener must be called before
 * anything is chosen, because affairListener is lateinit and an earlier pick would throw.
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
import com.norsavik.android.branch.model.bean.AFOrganizationBean
import com.norsavik.android.branch.ui.adapter.AFPopAdapter
import com.norsavik.android.libarch.utils.BitmapUtils

/**
 * @Package：com.norsavik.android.branch.ui.widgets
 */
class AffairStatePop(val context: Context, val bean: AFOrganizationBean, val beans: MutableList<AFOrganizationBean>) : PopupWindow() {

    lateinit var affairListener: (AFOrganizationBean) -> Unit
    /**
     * Although this is lazy, initView touches it during init, so the adapter is created together
     * with the popup.
     */
    private val popAdapter by lazy { AFPopAdapter(context, bean) }

    init {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        isFocusable = true
        update()
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.pop_affair_state, null)
        contentView = view
        view.findViewById<RecyclerView>(R.id.affair_recycleView).run {
            layoutManager = LinearLayoutManager(this@AffairStatePop.context)
            adapter = popAdapter
        }
        popAdapter.setOrganizationList(beans)
        // The callback runs first and dismiss runs after it, so the popup is still showing while
        // the caller handles the choice.
        popAdapter.setOnChooseListener {
            affairListener(it)
            dismiss()
        }
    }

    fun setListener(l: (AFOrganizationBean) -> Unit) {
        affairListener = l
    }

    /**
     * Calling this while the popup is showing closes it instead of reopening it, so one control
     * can both open and close the list.
     */
    fun toggle(visitAnchor: View, marginTop: Int) {
        if (isShowing) {
            dismiss()
        } else {
            // The vertical offset is marginTop passed through BitmapUtils.dpToPx and negated. This
            // moves the popup up from its default spot just below the anchor.
            showAsDropDown(visitAnchor, 0, -BitmapUtils.dpToPx(context, marginTop))
        }
    }

}
