/*
 * Forwards each vertical scroll position to one listener set on the view.
 */
package com.cymezo.OneInchPhoto.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * NestedScrollView that reports its vertical scroll offset, so the page can animate its header.
 */
class AnimationNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    interface ScrollChangeListener {
        fun onScrollChange(y: Float)
    }

    private var scrollChangeListener: ScrollChangeListener? = null

    /**
     * This overloads the platform's setter by parameter type. Only one listener is kept, so a
     * second call replaces the first.
     */
    fun setOnScrollChangeListener(listener: ScrollChangeListener) {
        scrollChangeListener = listener
    }

    /**
     * super runs first so the view's own scroll handling is done before the listener hears of it.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // t is the new top scroll offset in pixels, passed on as a Float; the horizontal values
        // are ignored.
        scrollChangeListener?.onScrollChange(t.toFloat())
    }
}
