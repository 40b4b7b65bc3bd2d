package com.cymezo.OneInchPhoto.data

/**
 * Response with a print-platform picture: its url, the spec name and the prints per sheet.
 */
class PlatformBean(val code: Int, val image_url: String?, val spec_name: String?, val unit_per_printing: Int)
