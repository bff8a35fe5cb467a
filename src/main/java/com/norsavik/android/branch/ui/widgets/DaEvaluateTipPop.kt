/*
 * Centered tip popup that shows the given time text and a confirm button, which runs a callback
 * and then closes the popup. It is neither focusable nor closed by outside touches, so the button
 * is the way to close it that this code provides. Its width is 70% of the display width. show dims
 * the host window to 0.7 and the dismiss listener restores alpha 1. The context has to be an
 * Activity.
 */
package com.norsavik.android.branch.ui.widgets

import android.app.Activity
import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.norsavik.android.branch.R
import android.content.Context

/**
 * @Package：com.norsavik.android.branch.ui.widgets
 */
class DaEvaluateTipPop(val context: Context, val time: String) : PopupWindow() {

    var tipTextView: TextView? = null
    var knownButton: TextView? = null
    lateinit var ensureListener: () -> Unit

    init {
        val point = Point()
        (context as Activity).windowManager.defaultDisplay.getSize(point)
        width = point.x * 7 / 10
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        // With no outside dismissal and no focus, touches outside the popup do not close it.
        isOutsideTouchable = false
        isFocusable = false

        update()
        initView()

        setOnDismissListener {
            setWindowAlpha(1f)
        }
    }

    private fun setWindowAlpha(alphaValue: Float) {
        (context as Activity).window.run {
            attributes.apply {
                alpha = alphaValue
            }
        }.run {
            (context as Activity).window.attributes = this
        }
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.pop_da_evaluate_tip, null)
        contentView = view
        // A no-op default makes the callback optional. Confirming works even if
        // setEnsureClickListener is never called, and a later call to it replaces this default.
        ensureListener = {}
        tipTextView = view.findViewById(R.id.da_evaluate_tip_tv)
        knownButton = view.findViewById(R.id.da_evaluate_tip_known)
        tipTextView?.text = time
        knownButton?.setOnClickListener {
            // The callback runs before dismiss, so the window stays dimmed while it runs.
            ensureListener()
            dismiss()
        }
    }

    fun setEnsureClickListener(l: () -> Unit) {
        ensureListener = l
    }

    fun show() {
        showAtLocation((context as Activity).window.decorView, Gravity.CENTER, 0, 0)
        setWindowAlpha(0.7f)
    }

}
