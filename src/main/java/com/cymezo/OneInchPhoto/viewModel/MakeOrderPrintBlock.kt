/*
 * Orders several images at once: the request step sends one getCutSerialNumber call per image key
 * in turn and appends each result to the caller's list, and the response step posts that list to
 * model.orderResultsLiveData. These requests set no extra photo keys or custom params.
 */
package com.cymezo.OneInchPhoto.viewModel

import com.google.gson.Gson
import com.cymezo.OneInchPhoto.data.SmudgResponseBean
import com.cymezo.OneInchPhoto.data.SmudgeRequestBean
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class MakeOrderPrintBlock(
    private val model: PreviewViewModel,
    private val mImageKey: List<String>,
    private val specId: Int,
    private val key: String,
    private val text: String,
    private val array: java.util.ArrayList<SmudgResponseBean>
) : (ViewModelDsl<java.util.ArrayList<SmudgResponseBean>>) -> Unit {
    override fun invoke(dsl: ViewModelDsl<java.util.ArrayList<SmudgResponseBean>>) {
        with(dsl) {
            // One request per image key; all responses are collected into array.
            setRequest {
                // With three keys, the step waits for three responses one after another; if a call
                // throws, later keys are not sent. An empty key list returns array unchanged.
                for (s in mImageKey) {
                    val smudgeRequest = SmudgeRequestBean().apply {
                        spec_id = specId
                        img_key = s
                        original_key = key
                        custom_text = text
                    }
                    val request = Gson().toJson(smudgeRequest)
                    val body =
                        request.toRequestBody(
                            "application/json; charset=utf-8".toMediaTypeOrNull()
                        )
                    val bean = model.api.getCutSerialNumber(body)
                    // array is never cleared here, so reusing one list across invocations keeps
                    // the results of earlier runs.
                    array.add(bean)
                }
                // The caller's own list is returned and then published, so the LiveData value and
                // array are the same instance.
                array
            }
            setOnResponse {
                model.orderResultsLiveData.value = it
            }
        }
    }

}
