package com.cymezo.OneInchPhoto.data

/**
 * Response of a background-mask colour change; no caller reads more than its code and error.
 */
class ChangeBgResponseBean(val code: Int, val error: String?)
