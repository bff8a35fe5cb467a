/*
 * Centered popup with two choices, album or file, and each choice closes the popup before it runs
 * its callback. show dims the host window to alpha 0.7. The dismiss listener set in init restores
 * alpha 1, so any way of closing the popup also removes the dimming. The context must be an
 * Activity, because both the sizing and the dimming cast to it. Both listeners are lateinit and
 * must be set before the user taps a choice.
 */
package com.norsavik.android.branch.ui.widgets

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.norsavik.android.branch.R

/**
 * @Package：com.norsavik.android.branch.ui.widgets 选择图片或者文件弹框
 */
class AffairUploadPop(val context: Context) : PopupWindow() {

    lateinit var choosePictureListener: () -> Unit
    lateinit var chooseFileListener: () -> Unit

    init {
        initView()
        val point = Point()
        (context as Activity).windowManager.defaultDisplay.getSize(point)
        // Integer arithmetic. For example, a display 1080 px wide gives 1080 * 7 / 10 = 756 px.
        width = point.x * 7 /10
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        isFocusable = true
        update()
        setOnDismissListener {
            setWindowAlpha(1f)
        }
    }

    /**
     * Changes alpha on the window's current LayoutParams, then assigns them back to the window.
     * The assignment is the step that makes the window apply the new value.
     */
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
        val view = LayoutInflater.from(context).inflate(R.layout.pop_affair_upload, null)
        contentView = view
        setBackgroundDrawable(ColorDrawable(context.resources.getColor(R.color.gray)))
        view.findViewById<LinearLayout>(R.id.af_upload_album_layout).setOnClickListener {
            onAlbumClick(it)
        }
        view.findViewById<LinearLayout>(R.id.af_upload_file_layout).setOnClickListener {
            onFileClick(it)
        }
    }

    private fun onAlbumClick(view: View) {
        // Dismissing first restores full alpha before the callback starts whatever the caller does
        // next.
        dismiss()
        choosePictureListener()
    }


    private fun onFileClick(view: View) {
        dismiss()
        chooseFileListener()
    }

    fun setFileListener(l: () -> Unit) {
        chooseFileListener = l
    }

    fun setPictureListener(l: () -> Unit) {
        choosePictureListener = l
    }

    fun show() {
        showAtLocation((context as Activity).window.decorView, Gravity.CENTER, 0, 0)
        // Dimming is applied after the popup is placed, and the dismiss listener reverses it.
        setWindowAlpha(0.7f)
    }
}
