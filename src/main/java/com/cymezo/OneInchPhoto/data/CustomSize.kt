package com.cymezo.OneInchPhoto.data

/**
 * The shared custom-size holder (a Koin single): the crop's target size in pixels, its file size
 * limits in bytes (null when not set) and its dpi (0: the server's default).
 */
class CustomSize {
    /**
     * 0 until set; as a single, every screen sees the same values.
     */
    var width = 0
    var height = 0
    var minSize: String? = null
    var maxSize: String? = null
    var dpi = 0
}
