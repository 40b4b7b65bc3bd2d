/*
 * Builds a JSON request from the spec id, two image keys and the custom text, asks the api for a
 * serial number, and posts the SmudgResponseBean reply to the preview view model's smudgeResult
 * LiveData.
 */
package com.cymezo.OneInchPhoto.viewModel

import com.google.gson.Gson
import com.cymezo.OneInchPhoto.data.SmudgeRequestBean
import com.cymezo.OneInchPhoto.data.SmudgResponseBean
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 生成修改后照片的Block
 */
class MakeTextOrderBlock(private val viewModel: PreviewViewModel,
                         private val specId: Int,
                         private val mImageKey: String,
                         private val key: String,
                         private val text: String) :
        (ViewModelDsl<SmudgResponseBean>) -> Unit {

    override fun invoke(blockDsl: ViewModelDsl<SmudgResponseBean>) {
        blockDsl.setRequest {
            val requestBean = SmudgeRequestBean().apply {
                setSpec_id(specId)
                //formatImageKey
                setImg_key(mImageKey)
                //origin photo key
                setOriginal_key(key)
                //要修改的文字
                setCustom_text(text)
            }
            val gson = Gson()
            // Gson writes the bean's fields as JSON, which is sent as a UTF-8 JSON request body.
            val requestBody = gson.toJson(requestBean).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            //获取编号
            viewModel.api.getCutSerialNumber(requestBody)
        }
        blockDsl.setOnResponse {
            // Uses postValue rather than setting value, so the reply may arrive on a background
            // thread and is delivered to observers later on the main thread.
            viewModel.smudgeResult().postValue(it)
        }
    }
}
