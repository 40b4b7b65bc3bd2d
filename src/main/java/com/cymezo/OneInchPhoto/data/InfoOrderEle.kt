package com.cymezo.OneInchPhoto.data

import java.io.Serializable

/**
 * One electronic-photo order as listed and shown in detail; fee in fen, create_time in seconds.
 */
class InfoOrderEle(
    val order_id: String,
    val order_state: Boolean,
    val fee: Int,
    val is_print: Boolean,
    val url: List<String>,
    val url_print: List<String>?,
    val px_size: List<Int>?,
    val mm_size: List<Int>?,
    val serial_number: String,
    val is_fair: Boolean,
    val back_number: Int,
    val spec_name: String?,
    val spec_id: Int,
    val create_time: Long,
    val composition: Composition?,
    val spec_add_params: SpecAddParams?,
    val url_extra: MutableList<ExtraBean>?,
    val extraction_code: String?
) : Serializable {

    /** The order's value-added services. */
    class Composition(val additional_composition: List<CompositionAdd>) : Serializable

    /** The order's extra spec parameters: its background colours. */
    class SpecAddParams(val background_color: List<SpecColorBean>?) : Serializable
}
