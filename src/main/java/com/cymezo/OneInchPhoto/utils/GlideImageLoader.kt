/*
 * Loads images asynchronously with Glide and passes each decoded Bitmap to an ImageLoaderListener
 * through the nested BitmapTarget.
 */
package com.cymezo.OneInchPhoto.utils

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

class GlideImageLoader
(private val context: Context) : ImageLoader {

    override fun loadBitmap(uri: String, width: Int, height: Int): Bitmap? {
        return null
    }

    override fun loadInto(uri: String, width: Int, height: Int, listener: ImageLoaderListener?) {
        // The requested size is used only when both sides are positive; otherwise both fall back
        // to SIZE_ORIGINAL, so width 300 with height 0 loads at full size.
        val targetX = if (width > 0 && height > 0) width else Target.SIZE_ORIGINAL
        val targetY = if (width > 0 && height > 0) height else Target.SIZE_ORIGINAL
        val imageTarget = BitmapTarget(listener,targetX,targetY)
        Glide
            .with(context)
            .asBitmap()
            .load(uri)
            .into(imageTarget)
    }

    // Only onResourceReady is overridden, so the listener hears only of successful loads; with a
    // null listener the load still runs and the bitmap is dropped.
    class BitmapTarget(private val listener: ImageLoaderListener?, x: Int, y: Int) : SimpleTarget<Bitmap>(x, y) {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            listener?.onBitmapLoaded(resource)
        }
    }
}
