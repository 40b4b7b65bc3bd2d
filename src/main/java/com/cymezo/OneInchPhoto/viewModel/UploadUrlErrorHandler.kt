/*
 * For any exception, closes the GIF dialog, shows a failure toast and returns true.
 */
package com.cymezo.OneInchPhoto.viewModel

import com.cymezo.OneInchPhoto.ui.dialog.GifDialog
import com.cymezo.OneInchPhoto.utils.Logger

/**
 * 处理获取文件上传地址出现的异常，关闭 GifDialog 并展示提示。
 */
class UploadUrlErrorHandler {
    suspend fun handle(e: Exception): Boolean {
        GifDialog.getLazyInstance().dismissGif()
        Logger.toastNormal("获取文件上传地址失败！")
        return true
    }
}
