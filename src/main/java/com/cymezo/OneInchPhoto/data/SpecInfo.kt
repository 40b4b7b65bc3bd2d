package com.cymezo.OneInchPhoto.data

import java.io.Serializable

/**
 * A spec entry as listed on the home page, holding the spec's photo parameters.
 */
class SpecInfo(val photo_params: Specs?) : Serializable
