package com.cymezo.OneInchPhoto.data

/**
 * Response with the WeChat pay parameters.
 */
class WechatPayBean(val code: Int, val result: WechatPayResult?, val error: String?)
