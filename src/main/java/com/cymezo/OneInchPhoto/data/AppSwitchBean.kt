package com.cymezo.OneInchPhoto.data

/**
 * Response of the app-switch query; no caller reads more than its code and error.
 */
class AppSwitchBean(val code: Int, val error: String?)
