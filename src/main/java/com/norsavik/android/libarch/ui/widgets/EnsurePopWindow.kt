/*
 * Shows a centred confirm dialog over an Activity, inflating one of two layouts chosen by type and
 * dimming the Activity window while it is visible. Construction sizes the popup and wires the
 * buttons. Callers then set the texts and the ensure callback before calling show. Cancel only
 * dismisses, while ensure runs the callback and then dismisses. Every dismissal restores full
 * window alpha through the dismiss listener.
 */
package com.norsavik.android.libarch.ui.widgets

import android.app.Activity
import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.norsavik.android.libarch.R

/**
 * 确认框
 */
class EnsurePopWindow(val activity: Activity, val type: Int) : PopupWindow() {

    var icon: View? = null
    var title: TextView? = null
    var cancel: TextView? = null
    var ensure: TextView? = null
    /**
     * Must be set through setOnEnsureListener before the ensure button is clicked, because reading
     * an unset lateinit throws.
     */
    lateinit var ensureListener: () -> Unit

    init {
        val point = Point()
        activity.windowManager.defaultDisplay.getSize(point)
        // Seven tenths of the screen width in integer math; for example, 1080 px gives 756.
        width = point.x * 7 / 10
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        isFocusable = true
        update()
        initViews()
        setOnDismissListener {
            setWindowAlpha(1f)
        }
    }

    private fun setWindowAlpha(value: Float) {
        val params = activity.window.attributes
        params.alpha = value
        activity.window.attributes = params
    }

    private fun initViews() {

        // Type 0 selects the plain layout, and any other value selects the icon layout.
        val layout = if (type == 0) {
            LayoutInflater.from(activity).inflate(R.layout.pop_ensure_view, null)
        } else {
            LayoutInflater.from(activity).inflate(R.layout.pop_ensure_view_icon, null)
        }
        contentView = layout
        icon = layout.findViewById(R.id.pop_icon)
        title = layout.findViewById(R.id.pop_title)
        cancel = layout.findViewById(R.id.pop_cancel)
        ensure = layout.findViewById(R.id.pop_ensure)
        cancel?.setOnClickListener { dismiss() }
        ensure?.setOnClickListener {
            ensureListener()
            dismiss()
        }
    }

    fun setTitleText(text: String) {
        title?.text = text
    }

    fun setEnsureText(text: String) {
        ensure?.text = text
    }

    fun setOnEnsureListener(listener: () -> Unit) {
        ensureListener = listener
    }

    fun show() {
        showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
        setWindowAlpha(0.7f)
    }

}
