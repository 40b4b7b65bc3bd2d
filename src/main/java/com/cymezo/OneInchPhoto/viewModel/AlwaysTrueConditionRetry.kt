/*
 * Returns true on every call; the retry cut request sets it as onStart.
 */
package com.cymezo.OneInchPhoto.viewModel

internal object AlwaysTrueConditionRetry : () -> Boolean {
    override fun invoke(): Boolean = true
}
