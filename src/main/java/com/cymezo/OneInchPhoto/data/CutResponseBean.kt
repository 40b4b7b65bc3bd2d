package com.cymezo.OneInchPhoto.data

/**
 * Response of a cut-task poll: 200 when done, 482 while still running.
 */
class CutResponseBean {
    var code: Int = 0
    var error: String? = null
}
