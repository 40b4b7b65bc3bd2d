/*
 * Attaches a LambdaClickListener to a view, configured either by a receiver lambda or by a plain
 * action.
 */
package com.cymezo.OneInchPhoto.utils

import android.view.View

/**
 * view扩展类，实现快速点击回调过滤
 */
fun View.setOnNoMultiClick(init: LambdaClickListener.() -> Unit) {
    // Each call creates a fresh listener, which replaces any earlier one and resets throttle
    // history.
    val lambdaClickListener = LambdaClickListener()
    lambdaClickListener.init()
    this.setOnClickListener(lambdaClickListener)
}

/**
 * 防快速点击：action 在点击时执行。
 */
@JvmName("setOnNoMultiClickAction")
fun setOnNoMultiClick(view: View, action: (View) -> Unit) = view.setOnNoMultiClick { setOnClickAction(action) }
