/*
 * RecyclerView ViewHolder that caches child views by ID in a SparseArray and offers chainable
 * helpers to set text and to load images through Glide.
 */
package com.cymezo.OneInchPhoto.base

import android.app.Activity
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * Description: 统一的ViewHolder，统一view的管理
 */
open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val views: SparseArray<View> = SparseArray()

    fun <T : View> findView(viewId: Int): T {
        var view: View? = views[viewId]
        if (view == null) {
            view = itemView.findViewById(viewId)
            views.put(viewId, view)
        }
        // The cast is unchecked, so asking for the wrong view type fails where the result is used.
        return view as T
    }

    /**
     * 加载图片
     *
     * @param viewId     ImageView的控件ID
     * @param url        图片地址
     * @return 本类
     */
    fun loadImage(viewId: Int, url: String): BaseViewHolder {
        val view = findView<ImageView>(viewId)
        // Assumes the view's context is an Activity; the Glide load is skipped when that Activity
        // is destroyed, and the holder is returned either way for chaining.
        if (!(view.context as Activity).isDestroyed) {
            Glide.with(view.context)
                .load(url)
                .into(view)
        }
        return this
    }


    /**
     * 设置文本
     *
     * @param viewId 控件ID
     * @param text   字符串
     * @return 本类
     */
    fun setText(viewId: Int, text: CharSequence): BaseViewHolder {
        val view = findView<TextView>(viewId)
        view.text = text
        return this
    }
}
