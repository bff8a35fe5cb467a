/*
 * Tracks whether a fragment inside a ViewPager is visible, on top of BaseFragment.
 * setUserVisibleHint and onViewCreated both report through setFragmentVisible, which tells
 * onFragmentVisible the new visibility and whether this is the first show. onCreate resets that
 * state. A global layout listener on contentView shows errorView exactly when contentView is not
 * visible.
 */
package com.norsavik.android.libarch.mvvm

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver

abstract class ViewPagerFragment<T : BaseViewModel> : BaseFragment<T>(),
    ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * 这个属性用来判断Fragment是否对用户可见；是否第一次对用户可见由另一个变量保存。
     */
    private var fragmentVisible = false

    // User visible setter may calls before onCreate, so pageView methods should be checked.
    private var pageView: View? = null
    private var firstShow = false

    // Called when the fragment's visibility to the user changes
    protected abstract fun onFragmentVisible(isVisible: Boolean, isFirstShow: Boolean)

    /**
     * 是否已调用过setUserVisibleHint，避免在onViewCreated中重复调用
     */
    private var userHintSet = false

    /**
     * 通知子类可见性变化，首次可见后清除firstShow标记
     */
    private fun setFragmentVisible(flag: Boolean) {
        // The callback receives firstShow before it is cleared, so the first visible call passes
        // (true, true) and later ones pass (true, false).
        onFragmentVisible(flag, firstShow)
        fragmentVisible = flag
        if (flag) {
            firstShow = false
        }
    }

    fun isFragmentVisible(): Boolean {
        return fragmentVisible
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userHintSet = false
        fragmentVisible = false
        firstShow = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val contentView = contentView
        if (contentView != null && errorView != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
        }
    }

    override fun onGlobalLayout() {
        val errorView = errorView
        // Runs on every layout pass of contentView, so the error view follows contentView's
        // visibility without explicit calls.
        errorView?.setVisibility(
            if (contentView?.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If no hint was handled yet, for example because pageView was still null, a page that is
        // already visible gets its visible notification here.
        if (!userHintSet && userVisibleHint) {
            setFragmentVisible(true)
        }
        val contentView = contentView
        // The listener is added only when both views exist, the same condition onDestroyView
        // checks before removing it.
        if (contentView != null && errorView != null) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(this)
        }
    }

    protected fun setPageView(pageView: View?) {
        this.pageView = pageView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Until setPageView is called, hint changes reach only the superclass and no callbacks
        // fire.
        if (null == pageView) return
        pageView!!.setVisibility(if (isVisibleToUser) View.VISIBLE else View.GONE)
        userHintSet = true
        if (isVisibleToUser) {
            setFragmentVisible(true)
        } else if (fragmentVisible) {
            setFragmentVisible(false)
        }
    }

    protected fun getPageView(): View? {
        return pageView
    }

    override fun onPageReset() {}
}
