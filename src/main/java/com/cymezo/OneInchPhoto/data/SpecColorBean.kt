package com.cymezo.OneInchPhoto.data

import java.io.Serializable

/**
 * A background colour as a gradient from start_color to enc_color (RGB ints, e.g. 16777215 = white).
 */
class SpecColorBean(val start_color: Int, val enc_color: Int) : Serializable
