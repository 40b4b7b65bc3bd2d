/*
 * On any exception, closes the progress dialog, shows a retry toast and returns true, whatever the
 * exception was.
 */
package com.cymezo.OneInchPhoto.viewModel

import com.cymezo.OneInchPhoto.utils.Logger
import com.cymezo.OneInchPhoto.utils.ProgressDialogUtil

class BeautyHdErrorHandler : suspend (Exception) -> Boolean {
    override suspend fun invoke(exception: Exception): Boolean {
        ProgressDialogUtil.dismissDialog()
        Logger.toastNormal("图片上传出错，请重试！")
        return true
    }
}
