/*
 * Sets up the three handlers for one ViewModelDsl request. The request asks the owner's view model
 * API for the smudge-mask upload URL. An error closes the progress dialog and shows a toast. A
 * response encodes the owner's bitmap and passes it to the view model's uploadImage along with the
 * response.
 */
package com.cymezo.OneInchPhoto.viewModel

import com.cymezo.OneInchPhoto.data.UpOriginalBean
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl
import com.cymezo.OneInchPhoto.utils.BitmapEncoder
import com.cymezo.OneInchPhoto.utils.Logger
import com.cymezo.OneInchPhoto.utils.ProgressDialogUtil
import okhttp3.RequestBody

class UpImageMakeConfigurer(private val owner: UpImageMakeSuspend) {
    fun configure(receiver: ViewModelDsl<UpOriginalBean>) {
        receiver.setRequest {
            owner.viewModel.api.getSmudgeMaskOssUrl()
        }
        receiver.setOnError {
            ProgressDialogUtil.dismissDialog()
            Logger.toastNormal("获取文件上传地址失败！")
            true
        }
        receiver.setOnResponse {
            // The bitmap is encoded only once a response arrives, not when configure runs.
            val byte = BitmapEncoder.bitmapToBytes(owner.bitmap)
            // Body is sent without a content type
            val requestFile = RequestBody.create(null, byte)
            owner.viewModel.uploadImage(it, requestFile, 0)
        }

    }
}
