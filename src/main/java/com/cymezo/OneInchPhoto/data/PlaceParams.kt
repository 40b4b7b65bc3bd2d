package com.cymezo.OneInchPhoto.data

/**
 * Placement parameters of a [SpecX]; no caller reads any.
 */
class PlaceParams
