package com.cymezo.OneInchPhoto.data

/**
 * Response with the selectable background colours.
 */
class ColorBean {
    /**
     * Mutable so the shared bgColors single can be filled later.
     */
    var code: Int = 0
    var result: List<SpecColorBean>? = null
    var error: String? = null
}
