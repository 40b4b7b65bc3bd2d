package com.cymezo.OneInchPhoto.data

/**
 * The shared custom-size holder (a Koin single); no caller reads or sets a value yet.
 */
class CustomSize
