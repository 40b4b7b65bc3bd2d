package com.cymezo.OneInchPhoto.data

/**
 * Response with the spec groups and the "more" icon; also the shared cache of them.
 */
class GroupSpecs {
    /**
     * Mutable so the shared cache can be filled after construction.
     */
    var code: Int = 0
    var result: List<Groups>? = null
    var all_icon: String = ""
    var error: String? = null
}
