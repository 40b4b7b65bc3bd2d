/*
 * Receives a bitmap that an ImageLoader has finished loading.
 */
package com.cymezo.OneInchPhoto.utils

import android.graphics.Bitmap

interface ImageLoaderListener {
    fun onBitmapLoaded(bitmap: Bitmap)
}
