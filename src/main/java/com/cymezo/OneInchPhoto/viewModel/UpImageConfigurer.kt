package com.cymezo.OneInchPhoto.viewModel

import android.graphics.Bitmap
import com.cymezo.OneInchPhoto.data.UpOriginalBean
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl

/**
 * Holds the view model and bitmap that the request, error and response handlers it builds are
 * given.
 */
class UpImageConfigurer(
    val viewModel: ChangeBgViewModel,
    val bitmap: Bitmap
) {
    fun configure(receiver: ViewModelDsl<UpOriginalBean>) {
        receiver.setRequest(OriginalUrlRequest(viewModel)::fetch)
        receiver.setOnError(UploadUrlErrorHandler()::handle)
        receiver.setOnResponse(UpImageDataHandler(viewModel, bitmap)::onDataReady)
    }
}
