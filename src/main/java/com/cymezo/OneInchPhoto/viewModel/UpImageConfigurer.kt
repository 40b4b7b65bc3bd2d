package com.cymezo.OneInchPhoto.viewModel

import android.graphics.Bitmap
import com.cymezo.OneInchPhoto.data.UpOriginalBean
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl

/**
 * Holds the view model and bitmap so the request, error and response handlers it builds can reach
 * both through this instance.
 */
class UpImageConfigurer(
    val viewModel: ChangeBgViewModel,
    val bitmap: Bitmap
) {
    fun configure(receiver: ViewModelDsl<UpOriginalBean>) {
        receiver.setRequest(UpImageRequest(this))
        receiver.setOnError(UpImageErrorHandler())
        receiver.setOnResponse(UpImageResponse(this))
    }
}
