package com.cymezo.OneInchPhoto.viewModel

import com.cymezo.OneInchPhoto.data.ColorBean

/**
 * Fetches the background colours that the change-background screen offers.
 */
class BgColorRequest(private val model: ChangeBgViewModel) : suspend () -> ColorBean {
    /**
     * Reads model.api when invoked, not when constructed.
     */
    override suspend fun invoke(): ColorBean = model.api.getBackgroundColors()
}
