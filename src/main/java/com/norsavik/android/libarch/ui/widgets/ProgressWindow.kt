/*
 * Shows a centred popup with one progress text over an AppCompatActivity and dims the Activity
 * window while it is visible. The constructor sizes the popup and inflates its layout. show dims
 * the window to 0.7 alpha, and the dismiss listener sets it back to 1, so the two must stay
 * paired.
 */
package com.norsavik.android.libarch.ui.widgets

import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.norsavik.android.libarch.R

/**
 * Description: 展示加载进度信息的弹窗
 */
class ProgressWindow(private val activity: AppCompatActivity) : PopupWindow() {

    // 展示进度的TextView
    var progressView: TextView? = null


    init {
        // With a 1080 px wide screen, the width set below becomes 540 px.
        val point = Point()
        // 获取屏幕尺寸
        activity.windowManager.defaultDisplay.getSize(point)
        // 宽为屏幕的1/2
        width = point.x / 2
        // 高为自适应
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true

        // 获取布局文件
        val layout = LayoutInflater.from(activity).inflate(R.layout.window_progress_view, null)
        contentView = layout
        // 获取布局文件中的进度TextView
        progressView = contentView.findViewById(R.id.progressTextView)
        // 监听PopWindow onDismiss事件，在dismiss的时候恢复窗口透明度
        setOnDismissListener {
            setWindowAlpha(1f)
        }
    }

    /**
     * 设置窗口透明度
     */
    private fun setWindowAlpha(value: Float) {
        val params = activity.window.attributes
        params.alpha = value
        activity.window.attributes = params
    }

    /**
     * Popup展示在Activity窗口的中央，并调暗窗口背景。
     */
    fun show() {
        showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
        setWindowAlpha(0.7f)
    }

    /**
     * 设置展示的进度字符。
     */
    fun setProgressText(progress: String) {
        // Has no effect if progressTextView was not found in the inflated layout.
        progressView?.text = progress
    }
}
