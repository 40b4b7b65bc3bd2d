/*
 * Adapts Glide to the Banner's ImageLoader, so each banner image is loaded by Glide into its
 * ImageView.
 */
package com.cymezo.OneInchPhoto.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

/**
 * Banner 的图片加载器：条目为图片 URL（String）或资源 id（Int），加载失败时显示 errorRes。
 */
class GlideImageLoad(private val errorRes: Int) : ImageLoader() {
    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        // The path goes to Glide unchanged, so any model Glide accepts works. errorRes is shown
        // when the load fails.
        Glide.with(context).load(path).error(errorRes).into(imageView)
    }
}
