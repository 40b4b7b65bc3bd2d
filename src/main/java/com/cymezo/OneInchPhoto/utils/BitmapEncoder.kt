package com.cymezo.OneInchPhoto.utils

import android.graphics.Bitmap

/**
 * Sample size 1 keeps width and height, and quality 100 is the highest.
 */
object BitmapEncoder {
    /** Full-quality JPEG bytes, as uploaded to the server. */
    fun bitmapToBytes(bitmap: Bitmap): ByteArray = BitmapUtil.compressToBytes(bitmap, 1, 100)
}
