/*
 * Once the upload address data is ready, encodes the bitmap to bytes and passes them to the
 * model's upload as an original-image upload.
 */
package com.cymezo.OneInchPhoto.viewModel

import android.graphics.Bitmap
import com.cymezo.OneInchPhoto.data.UpOriginalBean
import com.cymezo.OneInchPhoto.utils.BitmapEncoder
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 将请求返回的上传地址与图片数据进行绑定并执行上传。
 */
class UpImageDataHandler(
    private val model: ChangeBgViewModel,
    private val bitmap: Bitmap,
) {
    fun onDataReady(data: UpOriginalBean) {
        val originalBytes = BitmapEncoder.bitmapToBytes(bitmap)
        // With a null media type, the body declares no content type; the 1 passed below selects
        // the original-image branch in UploadTask.
        val requestBody = originalBytes.toRequestBody(null)
        // 文件上传过程放在 ChangeBgViewModel 中的 uploadImage 方法进行
        model.uploadImage(data, requestBody, 1)
    }
}
