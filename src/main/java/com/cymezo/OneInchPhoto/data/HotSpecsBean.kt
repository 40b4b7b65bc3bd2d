package com.cymezo.OneInchPhoto.data

/**
 * Response of the hot-specs query; no caller reads more than its code and error.
 */
class HotSpecsBean(val code: Int, val error: String?)
