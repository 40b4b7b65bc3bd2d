/*
 * Converts whole dp to px through DensityTool, rounding to the nearest pixel.
 */
package com.cymezo.OneInchPhoto.utils

import android.content.Context

object ScreenUtil {
    fun dp2px(context: Context, dp: Int): Int = DensityTool(context).dpToPx(dp.toFloat())
}
