package com.youth.banner.loader

import android.content.Context
import android.widget.ImageView

/** Stand-in for Banner 1.x's image loader: the app draws each banner item into an ImageView. */
abstract class ImageLoader {
    abstract fun displayImage(context: Context, path: Any?, imageView: ImageView)

    open fun createImageView(context: Context): ImageView =
        ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
}
