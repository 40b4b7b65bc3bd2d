/*
 * Builds the smudge call for a ViewModelDsl. The request posts a JSON object with mask_key,
 * original_key and is_fair to model.api.smudgeBackground. Each response is written into the
 * model's smudge result LiveData.
 */
package com.cymezo.OneInchPhoto.viewModel

import com.google.gson.JsonObject
import com.cymezo.OneInchPhoto.data.SmudgResponseBean
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 构造抹除请求。
 */
class MaskRequestConfigurator(
    private val model: ChangeBgViewModel,
    private val isMaskEmpty: Boolean,
    private val maskKey: String,
    private val originalKey: String,
    private val isFair: Boolean,
) {
    fun configureDsl(dsl: ViewModelDsl<SmudgResponseBean>) {
        dsl.setRequest {
            val jsonObject = JsonObject()
            // When isMaskEmpty is true, the maskKey passed to the constructor is sent; otherwise
            // the key currently held by the model is used.
            if (isMaskEmpty) {
                jsonObject.addProperty("mask_key", maskKey)
            } else {
                jsonObject.addProperty("mask_key", model.getMaskKey())
            }
            jsonObject.addProperty("original_key", originalKey)
            jsonObject.addProperty("is_fair", isFair)
            val jsonStr = jsonObject.toString()
            val requestBody = jsonStr.toRequestBody("application/json; charset=utf-8".toMediaType())
            model.api.smudgeBackground(requestBody)
        }
        dsl.setOnResponse {
            // Each new response replaces the LiveData's previous value.
            model.getSmudgeResult().value = it
        }
    }
}
