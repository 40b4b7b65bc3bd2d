package com.cymezo.OneInchPhoto.data

/**
 * The shared holder of the photo being cropped (a Koin single); no caller reads or sets a value yet.
 */
class CropBitmap
