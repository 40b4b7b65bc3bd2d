/*
 * Sends a request body built by the caller to getPrintPlatformKey and stores the PlatformBean
 * reply in platformResult.
 */
package com.cymezo.OneInchPhoto.viewModel

import com.cymezo.OneInchPhoto.data.PlatformBean
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl
import okhttp3.RequestBody

class PlatformBlock(private val viewModel: PreviewViewModel, private val requestBody: RequestBody) :
        (ViewModelDsl<PlatformBean>) -> Unit {
    override fun invoke(blockDsl: ViewModelDsl<PlatformBean>) {
        blockDsl.setRequest {
            viewModel.api.getPrintPlatformKey(requestBody)
        }
        blockDsl.setOnResponse {
            // Setting value directly, unlike postValue, must happen on the main thread.
            viewModel.platformResult().value = it
        }
    }
}
