/*
 * Throttles clicks per view id, forwarding at most one click per 1000 ms window to the lambda set
 * through setOnClickAction, while reporting every click to the SensorsData SDK.
 */
package com.cymezo.OneInchPhoto.utils

import android.util.SparseArray
import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 点击事件代理类，用于点击事件回调
 */
class LambdaClickListener : View.OnClickListener {
  /**
   * 最小点击间隔
   */
  companion object {
    private const val MIN_CLICK_INTERVAL = 1000
  }

  /**
   * 点击事件回调
   */
  private var onClickAction: ((View) -> Unit)? = null
  /**
   * 点击时间记录器
   */
  private val lastClickTimes = SparseArray<Long>()

  /**
   * 设置点击事件回调
   */
  fun setOnClickAction(action: (View) -> Unit) {
    this.onClickAction = action
  }

  @SensorsDataInstrumented
  override fun onClick(view: View?) {
    // A click passes only when more than 1000 ms separate it from the last accepted click with the
    // same id, and the -1 default lets the first click always pass. With clicks at 5000 and 5800,
    // the second is dropped and the stored time stays 5000. A null view throws.
    val currentClickTime = System.currentTimeMillis()
    /**
     * 小于最小点击时间则过滤
     */
    if (currentClickTime - lastClickTimes.get(view!!.id, -1) > MIN_CLICK_INTERVAL) {
      /**
       * 更新最近点击时间
       */
      lastClickTimes.put(view.id, currentClickTime)
      /**
       * 回调点击函数
       */
      onClickAction?.invoke(view)
    }

    SensorsDataAutoTrackHelper.trackViewOnClick(view)
  }
}
