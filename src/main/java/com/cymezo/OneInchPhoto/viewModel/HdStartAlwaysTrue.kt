/*
 * A no-argument start check whose result is always true.
 */
package com.cymezo.OneInchPhoto.viewModel

object HdStartAlwaysTrue : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
