package com.cymezo.OneInchPhoto.utils

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

object BitmapEncoder {
    /** Full-quality JPEG bytes, as uploaded to the server. */
    fun bitmapToBytes(bitmap: Bitmap): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        return out.toByteArray()
    }
}
