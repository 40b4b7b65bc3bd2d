/*
 * When called as a suspend function, it starts the view model's request, configured by
 * UpImageMakeConfigurer, which reads its view model and bitmap from this object.
 */
package com.cymezo.OneInchPhoto.viewModel

import android.graphics.Bitmap

class UpImageMakeSuspend(val viewModel: ChangeBgViewModel, val bitmap: Bitmap) {
    suspend operator fun invoke() {
        viewModel.request(UpImageMakeConfigurer(this)::configure)
    }
}
