package com.cymezo.OneInchPhoto.data

/**
 * Response of the personal-info export; no caller reads more than its code and error.
 */
class TaskCode(val code: Int, val error: String?)
