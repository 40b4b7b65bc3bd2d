package com.cymezo.OneInchPhoto.data

/**
 * Response of a WeChat or QQ login; no caller reads more than its code and error.
 */
class LoginResultBean(val code: Int, val error: String?)
