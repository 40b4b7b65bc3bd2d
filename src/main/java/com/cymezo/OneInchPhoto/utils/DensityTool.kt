package com.cymezo.OneInchPhoto.utils

import android.content.Context

/**
 * dp 与 px 的换算以及屏幕宽度，按 context 所在的显示密度计算。
 */
class DensityTool(private val context: Context) {

    /** Rounds to the nearest pixel, e.g. 10dp at density 2.75 gives 28px. */
    fun dpToPx(dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Same as dpToPx.
     */
    fun dp2px(dp: Float): Int = dpToPx(dp)

    /**
     * In pixels, as the context's display metrics report it.
     */
    fun screenWidth(): Int = context.resources.displayMetrics.widthPixels
}
