package com.cymezo.OneInchPhoto.data

/**
 * Response with the signed Alipay order string.
 */
class AliPayBean(val code: Int, val result: String, val error: String?)
