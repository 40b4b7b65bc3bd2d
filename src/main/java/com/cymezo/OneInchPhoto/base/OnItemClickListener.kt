/*
 * Callback that receives the clicked view, its adapter position and its item.
 */
package com.cymezo.OneInchPhoto.base

import android.view.View

/**
 * Description: 定义点击事件
 */
interface OnItemClickListener<T> {
    fun onItemClick(view: View, position: Int, item: T)
}
