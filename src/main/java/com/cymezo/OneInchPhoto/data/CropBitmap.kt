package com.cymezo.OneInchPhoto.data

import android.graphics.Bitmap

/**
 * The shared holder of the photo being cropped (a Koin single).
 */
class CropBitmap {
    /**
     * null until a screen stores a photo; readers must handle null.
     */
    var bitmap: Bitmap? = null
}
