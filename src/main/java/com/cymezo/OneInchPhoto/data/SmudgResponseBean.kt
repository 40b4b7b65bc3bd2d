package com.cymezo.OneInchPhoto.data

/**
 * Response of a smudge or of a serial-number request; no caller reads more than its code and error.
 */
class SmudgResponseBean(val code: Int, val error: String?)
