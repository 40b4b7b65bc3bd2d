/*
 * Configures a ViewModelDsl for a TaskIdResponse call: invoking the block registers a start check,
 * a request, a response handler and an error handler on the given DSL.
 */
package com.cymezo.OneInchPhoto.viewModel

import com.cymezo.OneInchPhoto.data.CustomParams
import com.cymezo.OneInchPhoto.data.TaskIdResponse
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl
import com.cymezo.baselibrary.model.BeautyLevelBean

// Captured values are read by the request and response handlers.
class BeautyResponseHdBlock(
    val model: PreviewViewModel,
    val beautyLevel: BeautyLevelBean,
    val key: String,
    val specId: Int,
    val clothesId: List<Int>,
    val customParams: CustomParams
) : (ViewModelDsl<TaskIdResponse>) -> Unit {

    override fun invoke(dsl: ViewModelDsl<TaskIdResponse>) {
        with(dsl) {
            setOnStart(HdStartAlwaysTrue)
            // The request and response handlers get this block itself, so they read model,
            // beautyLevel, key, specId, clothesId and customParams through it.
            setRequest(BeautyHdCutRequest(this@BeautyResponseHdBlock))
            setOnResponse(BeautyHdResponseHandler(this@BeautyResponseHdBlock))
            setOnError(BeautyHdErrorHandler())
        }
    }
}
