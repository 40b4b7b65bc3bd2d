/*
 * A suspending wrapper around the model API call that fetches the original upload address.
 */
package com.cymezo.OneInchPhoto.viewModel

/**
 * 调用接口获取文件上传地址。
 */
class OriginalUrlRequest(private val model: ChangeBgViewModel) {
    suspend fun fetch() = model.api.getOriginalOssUrl()
}
