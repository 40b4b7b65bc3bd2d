package com.cymezo.OneInchPhoto.data

import java.io.Serializable

/**
 * One photo spec: sizes in px and mm, min and max file size in bytes (as strings, null for no
 * limit), its icon, whether it can be printed, its price in fen and its background colours.
 */
class Specs(
    val spec_id: Int,
    val spec_name: String,
    val px_size: List<Int>,
    val mm_size: List<Int>,
    val file_size: List<String?>,
    val icon_url: String?,
    val is_print: Boolean,
    val fee: Int = 0,
    val background_color: List<SpecColorBean>? = null
) : Serializable {

    /** [is_print] in the call form SpecsAdapter uses. */
    @JvmName("isPrintCall")
    fun is_print(): Boolean? = is_print
}
