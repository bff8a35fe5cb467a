/*
 * A search bar that animates between a full width and half that width. Each measure pass fixes the
 * two widths and the holder's slide distance. collapse() and expand() then build an AnimatorSet
 * that resizes the inflated search layout, slides the holder by that distance, fades an optional
 * companion view and switches the hint text. The expended flag gates both calls, so each one runs
 * only from the opposite state. The flag starts true, so the first call that has any effect is
 * collapse().
 */
package com.norsavik.android.service.ui.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.norsavik.android.service.R

class FlexSearchView : RelativeLayout {
    private var searchLayout: FrameLayout? = null
    private var searchHint: TextView? = null
    private var searchHolder: View? = null
    private var minWidth = 0
    private var maxWidth = 0
    /**
     * Distance the holder slides left on collapse: half the gap between the collapsed width and
     * the holder's own measured width.
     */
    private var holderOffset = 0f
    private var combineAlphaView: View? = null
    private var expended = true

    constructor(context: Context?) : this(context, null) {}
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    fun isExpended() = expended

    fun setExpended(expended: Boolean) {
        this.expended = expended
    }

    fun release() {}

    private fun getAlphaAnimator(isAlphaIn: Boolean): Animator? {
        // Without a companion view this returns a zero-length animator, so collapse() and expand()
        // can still chain it into their sets.
        if (combineAlphaView == null) return ValueAnimator.ofFloat(0f, 1f).setDuration(0)

        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener { valueAnimator: ValueAnimator ->
            updateAlpha(
                isAlphaIn,
                this,
                valueAnimator
            )
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // Only a fade-in makes the view visible, and it does so before the first frame,
                // which sets alpha 0.
                if (isAlphaIn) combineAlphaView?.visibility = VISIBLE
                super.onAnimationStart(animation)
            }
        })
        animator.duration = 300
        return animator
    }

    private fun getHolderCollapseAnimator(): Animator {
        // No duration is set, so this runs for ValueAnimator's default of 300 ms, which matches
        // the width animator it plays alongside.
        val animator = ValueAnimator.ofFloat(0f, -holderOffset)
        animator.addUpdateListener { valueAnimator: ValueAnimator ->
            updateHolderCollapse(
                this,
                valueAnimator
            )
        }
        return animator
    }

    private fun getHolderExpandedAnimator(): Animator {
        val animator = ValueAnimator.ofFloat(-holderOffset, 0f)
        animator.addUpdateListener { valueAnimator: ValueAnimator ->
            updateHolderExpanded(
                this,
                valueAnimator
            )
        }
        return animator
    }

    private fun updateAlpha(
        alphaIn: Boolean, view: FlexSearchView,
        valueAnimator: ValueAnimator
    ) {
        var alpha = valueAnimator.animatedValue as Float
        // The same 0-to-1 animator serves the fade-out by inverting the fraction; for example,
        // 0.25 becomes alpha 0.75.
        if (!alphaIn) alpha = 1 - alpha
        view.combineAlphaView?.alpha = alpha
    }

    private fun updateHolderCollapse(view: FlexSearchView, valueAnimator: ValueAnimator) {
        val offset = valueAnimator.animatedValue as Float
        // A negative translation moves the holder left of its laid-out position.
        view.searchHolder!!.translationX = offset
    }

    private fun updateHolderExpanded(view: FlexSearchView, valueAnimator: ValueAnimator) {
        val offset = valueAnimator.animatedValue as Float
        view.searchHolder!!.translationX = offset
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.searchview_flex_layout, this, true)
        searchLayout = findViewById(R.id.search_layout)
        searchHint = findViewById(R.id.search_hint)
        searchHolder = findViewById(R.id.search_holder)
    }

    private fun updateCollapseWidth(
        view: FlexSearchView,
        layoutParams: ViewGroup.LayoutParams,
        valueAnimator: ValueAnimator
    ) {
        // This is integer division. With maxWidth 600, maxWidth / width is 2 for widths 201 to
        // 300, so a collapse from 600 to 300 changes the hint only in its last frames. The width >
        // 0 guard prevents division by zero.
        val width = valueAnimator.animatedValue as Int
        // 宽度变到最大宽度一半时切换提示文字
        if (width > 0 && view.maxWidth / width == 2) {
            view.searchHint!!.setText(R.string.search_collapse_hint)
        }
        layoutParams.width = width
        view.searchLayout!!.layoutParams = layoutParams
        view.searchLayout!!.requestLayout()
    }

    private fun updateExpandWidth(
        view: FlexSearchView,
        layoutParams: ViewGroup.LayoutParams,
        valueAnimator: ValueAnimator
    ) {
        val width = valueAnimator.animatedValue as Int
        // An expand from 300 to 600 starts at or near 300, where the quotient is 2, so the default
        // hint returns in the first frames.
        if (width > 0 && view.maxWidth / width == 2) {
            view.searchHint!!.setText(R.string.search)
        }
        layoutParams.width = width
        view.searchLayout!!.layoutParams = layoutParams
        view.searchLayout!!.requestLayout()
    }

    private fun setWidthRange(maxWidth: Int, minWidth: Int) {
        this.maxWidth = maxWidth
        this.minWidth = minWidth
        // Example: with maxWidth 600, minWidth 300 and a 100-pixel holder, holderOffset is 100.
        // The holder must already be measured, which is why this runs after super.onMeasure.
        holderOffset = (minWidth - searchHolder!!.measuredWidth) / 2.0f
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // This runs on every measure pass, so the range follows the current measured width, and
        // the collapsed width is always half of it.
        setWidthRange(measuredWidth, measuredWidth / 2)
    }

    fun collapse() {
        if (!expended) return

        // Each frame mutates this one LayoutParams object and reassigns it, so the layout picks up
        // the new width.
        val layoutParams = searchLayout!!.layoutParams
        val animator = ValueAnimator.ofInt(maxWidth, minWidth)
        animator.addUpdateListener { valueAnimator: ValueAnimator ->
            updateCollapseWidth(
                this,
                layoutParams,
                valueAnimator
            )
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Snaps the layout to the exact target width and hint, whatever value the last
                // frame delivered.
                layoutParams.width = minWidth
                searchLayout!!.layoutParams = layoutParams
                searchLayout!!.requestLayout()
                searchHint!!.setText(R.string.search_collapse_hint)
            }

            override fun onAnimationStart(animation: Animator) {
                // Clearing the flag when the animation starts makes any further collapse() call
                // return early while this one runs.
                expended = false
                super.onAnimationStart(animation)
            }
        })
        animator.duration = 300
        val animatorSet = AnimatorSet()
        // The shrink and the holder slide run together, and the companion view fades in only after
        // both finish.
        animatorSet.play(animator).with(getHolderCollapseAnimator()).before(getAlphaAnimator(true))
        animatorSet.start()
    }

    fun setCombineAlphaView(view: View) {
        combineAlphaView = view
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // Clicks are registered on the inner search layout, not on this view itself.
        searchLayout!!.setOnClickListener(listener)
    }

    fun expand() {
        if (expended) return

        val layoutParams = searchLayout!!.layoutParams
        val animator = ValueAnimator.ofInt(minWidth, maxWidth)
        animator.addUpdateListener { valueAnimator: ValueAnimator ->
            updateExpandWidth(
                this,
                layoutParams,
                valueAnimator
            )
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Snaps the layout to the full width and restores the default hint, whatever the
                // last frame delivered.
                layoutParams.width = maxWidth
                searchLayout!!.layoutParams = layoutParams
                searchLayout!!.requestLayout()
                searchHint!!.setText(R.string.search)
            }

            override fun onAnimationStart(animation: Animator) {
                expended = true
                super.onAnimationStart(animation)
            }
        })
        animator.duration = 300
        val animatorSet = AnimatorSet()
        // On expand, the companion view fades out during the widening rather than afterwards.
        animatorSet.play(animator).with(getHolderExpandedAnimator()).with(getAlphaAnimator(false))
        animatorSet.start()
    }
}
