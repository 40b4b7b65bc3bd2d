package com.cymezo.OneInchPhoto.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.Base64
import com.cymezo.OneInchPhoto.data.SpecColorBean

object ShapeFactory {

    /**
     * Decodes a Base64 image string; a "data:image/...;base64," prefix is skipped.
     */
    fun stringToBitmap(string: String): Bitmap {
        // Without a comma, the whole string is decoded. Invalid Base64 throws
        // IllegalArgumentException.
        val bytes = Base64.decode(string.substringAfter(','), Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /**
     * A top-to-bottom gradient from start_color to enc_color. The bean holds RGB values without
     * alpha (0xFFFFFF is white), so both are made opaque.
     */
    fun createDrawable(bean: SpecColorBean): Drawable =
        GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(bean.start_color or OPAQUE, bean.enc_color or OPAQUE)
        )

    /**
     * The alpha byte 0xFF. OR-ing it in keeps the RGB, so 0xFFFFFF becomes opaque white.
     */
    private const val OPAQUE = -0x1000000
}
