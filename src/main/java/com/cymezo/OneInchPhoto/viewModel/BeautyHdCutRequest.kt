/*
 * Fills a CutRequestBean from the beauty level, key, spec, clothes and custom parameters read off
 * a BeautyResponseHdBlock, serializes it with Gson and awaits createCutTask on the block's own
 * view-model API, returning that task response.
 */
package com.cymezo.OneInchPhoto.viewModel

import com.google.gson.Gson
import com.cymezo.OneInchPhoto.data.CutRequestBean
import com.cymezo.OneInchPhoto.data.TaskIdResponse
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Builds the HD cut request from the state in BeautyResponseHdBlock.
 */
class BeautyHdCutRequest(private val model: BeautyResponseHdBlock) : suspend () -> TaskIdResponse {
    override suspend fun invoke(): TaskIdResponse {
        val bean = CutRequestBean().apply {
            need_resize = false
            fair_level = model.beautyLevel
            need_equal_scaling_pic = true
            key = model.key
            spec_id = model.specId
            list_clothes_id = model.clothesId
            custom_params = model.customParams
        }
        val toJson = Gson().toJson(bean)
        // The body is labelled as UTF-8 JSON, matching the string Gson produced.
        val requestBody = toJson.toRequestBody("application/json; charset=utf-8".toMediaType())
        return model.model.api.createCutTask(
            requestBody
        )
    }
}
