package com.cymezo.OneInchPhoto.data

/**
 * The server-signed WeChat pay request fields.
 */
class WechatPayResult(
    val noncestr: String?,
    val partnerid: String?,
    val prepayid: String?,
    val timestamp: String?,
    val sign: String?
)
