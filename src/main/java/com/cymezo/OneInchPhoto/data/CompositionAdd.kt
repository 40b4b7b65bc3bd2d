package com.cymezo.OneInchPhoto.data

import java.io.Serializable

/**
 * One value-added service of an order, by its description.
 */
class CompositionAdd(val exp: String) : Serializable
