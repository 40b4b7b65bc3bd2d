/*
 * A no-argument function object that returns true on every call.
 */
package com.cymezo.OneInchPhoto.viewModel

internal object AlwaysTrueCondition : () -> Boolean {
    override fun invoke(): Boolean = true
}
