package com.cymezo.OneInchPhoto.data

/**
 * Response of a cut-task poll: 200 when done (result holds the cut-out image), 482 while still
 * running.
 */
class CutResponseBean {
    /**
     * code 0 by default, which is neither 200 nor 482.
     */
    var code: Int = 0
    var error: String? = null
    var result: ImageResult? = null
}
