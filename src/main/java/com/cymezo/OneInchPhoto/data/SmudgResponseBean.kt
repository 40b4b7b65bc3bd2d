package com.cymezo.OneInchPhoto.data

/**
 * Response of a smudge or of a serial-number request: the image made, and for an order its serial
 * number.
 */
class SmudgResponseBean(val code: Int, val error: String?, val result: ImageResult? = null)

/** An image the server made: its storage key and URL, and the serial number of an order photo. */
class ImageResult(val key: String?, val url: String?, val serial_number: String? = null)
