/*
 * Routes an HD cut task response: a success code passes the block's view model and the response to
 * PreviewViewModel.onHdTaskCreated, and any other code closes the progress dialog and shows a
 * retry toast.
 */
package com.cymezo.OneInchPhoto.viewModel

import com.cymezo.OneInchPhoto.data.Constants
import com.cymezo.OneInchPhoto.data.TaskIdResponse
import com.cymezo.OneInchPhoto.utils.Logger
import com.cymezo.OneInchPhoto.utils.ProgressDialogUtil

class BeautyHdResponseHandler(private val model: BeautyResponseHdBlock) : (TaskIdResponse) -> Unit {
    override fun invoke(it: TaskIdResponse) {
        if (it.code == Constants.HTTP_SUCCESS) {
            PreviewViewModel.onHdTaskCreated(model.model, it)
        } else {
            ProgressDialogUtil.dismissDialog()
            Logger.toastNormal("图片上传出错，请重试！")
        }
    }
}
