package com.cymezo.OneInchPhoto.data

/**
 * Response of a WeChat or QQ login: the signed-in user's id, key and name.
 */
class LoginResultBean(val code: Int, val error: String?, val result: LoginResult? = null)

/**
 * All fields are nullable; check user_id and user_key before storing them.
 */
class LoginResult(val user_id: String?, val user_key: String?, val nickname: String?)
