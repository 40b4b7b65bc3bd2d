/*
 * Registers CropBitmap as a Koin single, so every injection shares one instance.
 */
package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.data.CropBitmap
import org.koin.dsl.module

val cropBitmap = module{
    single { CropBitmap() }
}
