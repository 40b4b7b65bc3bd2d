package com.cymezo.OneInchPhoto.data

import java.io.Serializable

/**
 * An extra photo set of an order: its name, the photo urls and the print urls, if any.
 */
class ExtraBean(val name: String, val urls: List<String>, val urls_print: List<String>?) : Serializable
