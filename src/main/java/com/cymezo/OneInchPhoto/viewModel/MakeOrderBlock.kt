/*
 * Sends one order request through a ViewModelDsl: the request step packs the constructor values
 * into a SmudgeRequestBean, serializes it to JSON and posts it with model.api.getCutSerialNumber,
 * and the response step publishes the returned SmudgResponseBean to model.orderResultLiveData.
 * This block registers no start or error handler.
 */
package com.cymezo.OneInchPhoto.viewModel

import com.google.gson.Gson
import com.cymezo.OneInchPhoto.data.CustomParams
import com.cymezo.OneInchPhoto.data.SmudgResponseBean
import com.cymezo.OneInchPhoto.data.SmudgeRequestBean
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class MakeOrderBlock(
    private val model: PreviewViewModel,
    private val specId: Int,
    private val mImageKey: String,
    private val key: String,
    private val text: String,
    private val extra: List<String>,
    private val mCustomParams: CustomParams
) : (ViewModelDsl<SmudgResponseBean>) -> Unit {

    override fun invoke(dsl: ViewModelDsl<SmudgResponseBean>) {
        with(dsl) {
            setRequest {
                val smudgeRequest = SmudgeRequestBean().apply {
                    spec_id = specId
                    img_key = mImageKey
                    original_key = key
                    custom_text = text
                    extra_photo_key = extra
                    custom_params = mCustomParams
                }
                val requ = Gson().toJson(smudgeRequest)
                val body =
                    requ.toRequestBody(
                        "application/json; charset=utf-8".toMediaTypeOrNull()
                    )
                // The result of this call is the lambda's value, which has the SmudgResponseBean
                // type the response handler receives as it.
                model.api.getCutSerialNumber(body)
            }
            setOnResponse {
                // LiveData's value setter must run on the main thread, so this relies on the DSL
                // calling the response handler there.
                model.orderResultLiveData.value = it
            }
        }
    }
}
