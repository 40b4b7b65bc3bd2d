/*
 * Abstract click listener that lets a subclass handle at most one click per view id in each 1000
 * ms window through onNoMultiClick, while every click is still reported to SensorsData.
 */
package com.cymezo.OneInchPhoto.utils

import android.util.SparseArray
import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 快速点击事件拦截代理类
 */
abstract class NoMultiClickListener : View.OnClickListener {
    /**
     * 最小点击事件间隔
     */
    companion object {
        private const val MIN_CLICK_INTERVAL = 1000
    }

    /**
     * 点击时间记录器
     */
    private val lastClickTimes = SparseArray<Long>()

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        // Views that share an id share one timestamp. A click 1000 ms or less after the last
        // accepted one is dropped and does not move that timestamp.
        if (currentClickTime - lastClickTimes.get(v.id, -1)
                > MIN_CLICK_INTERVAL
        ) {
            lastClickTimes.put(v.id, currentClickTime)
            onNoMultiClick(v)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 防快速点击事件回调函数
     */
    abstract fun onNoMultiClick(view: View)
}
