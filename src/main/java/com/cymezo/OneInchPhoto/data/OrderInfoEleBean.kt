package com.cymezo.OneInchPhoto.data

/**
 * Response with one order's details.
 */
class OrderInfoEleBean {
    /**
     * code is 0 and result null until filled; check both before use.
     */
    var code: Int = 0
    var result: InfoOrderEle? = null
}
