/*
 * Configures a ViewModelDsl for one beauty cut task. The start check always returns true, and the
 * request posts a JSON CutRequestBean to createCutTask. On a success code, the response callback
 * hands the task to PreviewViewModel.onBeautyTaskCreated. A failure code or an exception closes
 * the progress dialog and shows a retry toast.
 */
package com.cymezo.OneInchPhoto.viewModel

import com.google.gson.Gson
import com.cymezo.OneInchPhoto.data.Constants
import com.cymezo.OneInchPhoto.data.CutRequestBean
import com.cymezo.OneInchPhoto.data.TaskIdResponse
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl
import com.cymezo.OneInchPhoto.utils.Logger
import com.cymezo.OneInchPhoto.utils.ProgressDialogUtil
import com.cymezo.baselibrary.model.BeautyLevelBean
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class BeautyRequestConfig(
    private val id: Int,
    private val model: PreviewViewModel,
    private val beautyLevel: BeautyLevelBean,
    private val key: String,
    private val clothesId: List<Int>,
    private val specId: List<Int>
) : (ViewModelDsl<TaskIdResponse>) -> Unit {
    override fun invoke(receiver: ViewModelDsl<TaskIdResponse>) {
        receiver.setOnStart(StartAlwaysTrue)
        receiver.setRequest {
            val bean = CutRequestBean().apply {
                fair_level = beautyLevel
                key = this@BeautyRequestConfig.key
                // The bean gets the single id, not the specId list; the list only contributes its
                // size once the task succeeds.
                spec_id = id
                list_clothes_id = clothesId
            }
            val toJson = Gson().toJson(bean)
            val requestBody = toJson.toRequestBody("application/json; charset=utf-8".toMediaType())
            model.api.createCutTask(
                requestBody
            )
        }
        receiver.setOnResponse {
            if (it.code == Constants.HTTP_SUCCESS) {
                // Passes the number of specId entries together with the id this request was built
                // for.
                PreviewViewModel.onBeautyTaskCreated(
                    model,
                    it,
                    specId.size,
                    id
                )
            } else {
                ProgressDialogUtil.dismissDialog()
                Logger.toastNormal("图片上传出错，请重试！")
            }
        }
        receiver.setOnError {
            ProgressDialogUtil.dismissDialog()
            Logger.toastNormal("图片上传出错，请重试！")
            true
        }
    }
}
