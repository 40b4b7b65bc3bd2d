package com.cymezo.OneInchPhoto.viewModel

/**
 * A start check that returns true on every call; BeautyRequestConfig registers it through
 * setOnStart.
 */
object StartAlwaysTrue : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
