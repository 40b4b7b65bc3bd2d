package com.cymezo.OneInchPhoto.data

/**
 * Response with the banner advertisements; also the shared cache of them.
 */
class AdverBean {
    /**
     * Mutable so the shared single can be filled after Koin builds it.
     */
    var code: Int = 0
    var result: List<ResultBean>? = null
    var error: String? = null

    /** One banner: its image and the page it opens. */
    class ResultBean(val img_url: String?, val jump_url: String?)
}
