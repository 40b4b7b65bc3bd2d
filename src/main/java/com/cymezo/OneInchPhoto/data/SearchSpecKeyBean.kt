package com.cymezo.OneInchPhoto.data

/**
 * Response with the hot specs; also the shared cache of them.
 */
class SearchSpecKeyBean {
    /**
     * Mutable so the shared hot-spec cache can be filled later.
     */
    var code: Int = 0
    var result: List<SpecInfo>? = null
    var error: String? = null
}
