/*
 * Loads an image at a given size, either returning a Bitmap or null, or delivering it to a
 * listener.
 */
package com.cymezo.OneInchPhoto.utils

import android.graphics.Bitmap

interface ImageLoader {
    fun loadBitmap(uri: String, width: Int, height: Int): Bitmap?

    fun loadInto(uri: String, width: Int, height: Int, listener: ImageLoaderListener?)
}
