/*
 * Thin Context extensions that resolve colour and drawable resources through ContextCompat.
 */
package com.cymezo.OneInchPhoto.utils

import android.content.Context
import androidx.core.content.ContextCompat

/**
 * Context 扩展类
 */
fun Context.getColorCompat(colorRes: Int) = ContextCompat.getColor(this, colorRes)
fun Context.getDrawableCompat(drawableRes: Int) =
    ContextCompat.getDrawable(this, drawableRes)
