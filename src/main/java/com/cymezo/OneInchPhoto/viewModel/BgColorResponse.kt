package com.cymezo.OneInchPhoto.viewModel

import com.cymezo.OneInchPhoto.data.ColorBean

/**
 * Publishes the fetched colours to the view model's bgColors.
 */
class BgColorResponse(private val model: ChangeBgViewModel) : (ColorBean) -> Unit {
    /**
     * Assigning value needs the main thread.
     */
    override fun invoke(bean: ColorBean) {
        model.bgColors.value = bean
    }
}
