/*
 * Sends the request body with a PUT to data.url and reports the result back to ChangeBgViewModel.
 * The subscription goes into the model's disposables. On success, the key from data is saved. A
 * mask upload then continues through onMaskUploaded; an original upload sets the uploading state
 * to true. Any other outcome closes the progress dialog, sets the state to false and shows a
 * toast.
 */
package com.cymezo.OneInchPhoto.viewModel

import com.cymezo.OneInchPhoto.data.Constants
import com.cymezo.OneInchPhoto.data.UpOriginalBean
import com.cymezo.OneInchPhoto.utils.Logger
import com.cymezo.OneInchPhoto.utils.ProgressDialogUtil
import io.reactivex.functions.Consumer
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import java.util.concurrent.Executors

/**
 * 负责上传图片的任务。
 */
class UploadTask(
    private val model: ChangeBgViewModel,
    private val data: UpOriginalBean,
    private val requestBody: RequestBody,
    private val uploadType: Int,
) {
    /**
     * An uploadType of 0 marks a mask upload (UpImageMakeConfigurer); any other value, such as the 1 of
     * UpImageDataHandler, marks an original upload.
     */
    fun run() {
        // Every run creates a new cached thread pool and passes it as the first argument to
        // subscribeOnNextConsumerAndErrorConsumer, an extension reached through with(Constants).
        model.getDisposables().add(
            with(Constants) { model.api.putFile(data.url, requestBody).subscribeOnNextConsumerAndErrorConsumer(
                Executors.newCachedThreadPool(),
                Consumer<Response<ResponseBody>> { rs ->
                    if (rs.code() == Constants.HTTP_SUCCESS) {
                        // The code must equal Constants.HTTP_SUCCESS and isSuccessful must also
                        // hold; if either check fails, the same error steps run.
                        if (rs.isSuccessful) {
                            Logger.error("图片上传成功！")
                            if (uploadType == 0) {
                                // The mask key is saved before onMaskUploaded is called, so the
                                // model already holds it during that call.
                                model.saveMaskKey(data.key)
                                model.onMaskUploaded(data.key)
                            } else {
                                model.saveOriginalKey(data.key)
                                model.getUploadingState().value = true
                            }
                        } else {
                            ProgressDialogUtil.getInstance().dismissDialog()
                            model.getUploadingState().value = false
                            Logger.toastNormal("图片上传出错，" + rs.errorBody() + "！")
                        }
                    } else {
                        ProgressDialogUtil.getInstance().dismissDialog()
                        model.getUploadingState().value = false
                        Logger.toastNormal("图片上传出错，" + rs.errorBody() + "！")
                    }
                },
                Consumer<Throwable> {
                    ProgressDialogUtil.getInstance().dismissDialog()
                    // A thrown error closes the dialog and, like a bad response code, sets the
                    // uploading state to false.
                    model.getUploadingState().value = false
                    Logger.toastNormal("图片上传出错，请重试！")
                },
            ) },
        )
    }
}
