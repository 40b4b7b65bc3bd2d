/*
 * Immutable data holder that groups a spec's name, sizes, format, background URLs and placement
 * parameters.
 */
package com.cymezo.OneInchPhoto.data

data class SpecX(
    val background_pic_url: List<String>,
    val custom_size: List<Int>,
    val mm_size: List<Int>,
    val photo_format: String,
    val place_params: PlaceParams,
    val spec_name: String
)
