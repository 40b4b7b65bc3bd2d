/*
 * Takes a captured bitmap through a server pipeline: it fetches an upload URL, uploads the encoded
 * bytes, creates a cut task for that upload, and then polls the task until a result arrives. The
 * upImage method starts the chain, and each stage calls the next only when its own step succeeds.
 * Most failure paths dismiss the shared GifDialog and show a toast. The finished result goes to
 * cutResponseBean, and spec lookups go separately to specInfo. Upload and polling subscriptions
 * share mCompositeDisposable, so clearing the model stops both.
 */
package com.cymezo.OneInchPhoto.viewModel

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.cymezo.OneInchPhoto.AppConfig
import com.cymezo.OneInchPhoto.base.BaseViewModel
import com.cymezo.OneInchPhoto.data.Constants
import com.cymezo.OneInchPhoto.data.CustomParams
import com.cymezo.OneInchPhoto.data.CutRequestBean
import com.cymezo.OneInchPhoto.data.CutResponseBean
import com.cymezo.OneInchPhoto.data.SearchSpecIdBean
import com.cymezo.OneInchPhoto.data.TaskIdResponse
import com.cymezo.OneInchPhoto.data.UpOriginalBean
import com.cymezo.OneInchPhoto.ui.dialog.GifDialog
import com.cymezo.OneInchPhoto.utils.BitmapEncoder
import com.cymezo.OneInchPhoto.utils.Logger
import com.cymezo.baselibrary.model.BeautyLevelBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class CameraViewModel : BaseViewModel() {

    val cutResponseBean by lazy { MutableLiveData<CutResponseBean>() }

    /**
     * Holds the key of the most recent upload. It is set by getTaskId before the cut task is
     * requested and stays empty until then.
     */
    var mKey = ""

    val specInfo: MutableLiveData<SearchSpecIdBean> by lazy { MutableLiveData<SearchSpecIdBean>() }


    private var mCompositeDisposable = CompositeDisposable()

    companion object {
        private const val TAG = "CameraViewModel"
    }

    /**
     * Fetches a spec by id into specInfo. On error it posts null, so observers must handle a null
     * value.
     */
    fun getSpecInfo(specId:Int) {
        launch<SearchSpecIdBean> {
            setRequest {
                api.getSpecById(specId)
            }
            setOnResponse {
                specInfo.value = it
            }
            setOnError {
                specInfo.value = null
                true
            }
        }
    }

    /**
     * Sends the image bytes to data.url with api.putFile. Only a reply that both matches
     * Constants.HTTP_SUCCESS and reports isSuccessful moves on to getTaskId, using the key from
     * the same UpOriginalBean.
     */
    private fun up(
        data: UpOriginalBean,
        requestBody: RequestBody,
        specId: Int,
        customParams: CustomParams?
    ): Job {
        return viewModelScope.launch {
            val observable = api.putFile(data.url, requestBody)
            val executor = Executors.newCachedThreadPool()
            // The subscription is added to mCompositeDisposable so that onCleared can dispose an
            // upload still in progress.
            mCompositeDisposable.add(
                    with(Constants) { observable.subscribeOnNextConsumerAndErrorConsumer(
                            executor,
                            Consumer<Response<ResponseBody>> { response ->
                                if (response.code() == Constants.HTTP_SUCCESS && response.isSuccessful) {
                                    Logger.error("图片上传成功！")
                                    getTaskId(data.key,specId,customParams)
                                } else {
                                    GifDialog.getLazyInstance().dismissGif()
                                    Logger.toastNormal("图片上传出错，" + response.errorBody() + "！")
                                }
                            },
                            Consumer<Throwable> { throwable ->
                                Log.e(TAG, "up: ", throwable)
                                GifDialog.getLazyInstance().dismissGif()
                                Logger.toastNormal("图片上传出错，请重试！")
                            }
                    ) }
            )
        }
    }


    /**
     * Entry point for processing a photo. The upload target comes from getOriginalOssUrl, and the
     * bitmap is encoded only after that URL has been obtained.
     */
    fun upImage(bitmap: Bitmap,specId: Int,customParams: CustomParams?) {
        launch<UpOriginalBean> {
            setRequest {
                api.getOriginalOssUrl()
            }
            setOnError {
                GifDialog.getLazyInstance().dismissGif()
                Logger.toastNormal("获取文件上传地址失败！")
                true
            }

            setOnResponse {
                val bos = BitmapEncoder.bitmapToBytes(bitmap)

                // The body is built with a null media type, so the raw encoded bytes are sent as
                // they are.
                val requestBody = RequestBody.create(null, bos)

                up(it, requestBody, specId, customParams)
            }
        }
    }


    /**
     * Builds a cut request for the uploaded key and spec, and starts polling when the server
     * accepts it.
     */
    private fun getTaskId(key: String, specId: Int, customParams: CustomParams?) {
        mKey = key
        launch<TaskIdResponse> {
            setOnStart { true }
            setRequest{
                val bean = CutRequestBean()
                // When beauty is enabled, the request carries a default BeautyLevelBean and
                // need_resize is true. Otherwise fair_level keeps its default and need_resize is
                // false.
                if (AppConfig.INSTANCE.isBeautyEnabled()){
                    bean.fair_level = BeautyLevelBean()
                }
                bean.need_resize = AppConfig.INSTANCE.isBeautyEnabled()
                bean.key = key
                bean.custom_params = customParams
                bean.spec_id = specId
                // The bean is serialized with Gson and sent as a UTF-8 JSON body.
                val json = Gson().toJson(bean)
                val requestBody = json.toRequestBody(
                        "application/json; charset=utf-8".toMediaType())
                api.createCutTask(requestBody)
            }
            setOnResponse {
                // Only HTTP_SUCCESS starts polling. Any other code ends the flow here with a
                // toast.
                if (it.code == Constants.HTTP_SUCCESS) {
                    startLoop(it)
                } else {
                    GifDialog.getLazyInstance().dismissGif()
                    Logger.toastNormal("图片上传出错，请重试！")
                }
            }
            setOnError {
                GifDialog.getLazyInstance().dismissGif()
                Logger.toastNormal("图片上传出错，请重试！")
                true
            }
        }
    }

    // Polls the cut task every 500 ms for at most 20 s, until a result stops the loop
    @SuppressLint("CheckResult")
    private fun startLoop(response: TaskIdResponse) {
        // Emitting on stopSignal completes the interval through takeUntil, so no more ticks fire
        // after a final reply.
        val stopSignal = BehaviorSubject.create<Int>()
        // A local flag shared by every tick's callbacks in this one polling run. Each call to
        // startLoop gets its own flag.
        var finished = false
        // Kept with the uploads' subscriptions, so clearing the model stops the polling.
        mCompositeDisposable.add(Observable.interval(500, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .takeUntil(Observable.timer(20, TimeUnit.SECONDS))
            .takeUntil(stopSignal)
            .subscribe {
                // Each tick launches a new request without waiting for the previous one. Over 20 s
                // at 500 ms that is roughly 40 requests at most.
                Logger.error("sss:::"+"请求"+it+"次")
                launch<CutResponseBean> {
                    setOnStart { true }
                    setRequest{
                        api.getCutTask(response.task_id)
                    }
                    // A reply with code 482 neither stops the loop nor reports anything. Polling
                    // then continues until another reply arrives or the 20 s timer ends the
                    // interval.
                    setOnResponse {
                        Logger.error("请求到结果了")
                        // The finished flag stops a late reply from publishing a second result or
                        // toast, since several ticks can have requests in flight when the stop
                        // signal fires.
                        if (it.code == Constants.HTTP_SUCCESS && !finished) {
                            stopSignal.onNext(1)
                            finished = true

                            cutResponseBean.value = it

                            GifDialog.getLazyInstance().dismissGif()

                        } else if (it.code == 482) {
                            // ignore
                        } else if (!finished) {
                            GifDialog.getLazyInstance().dismissGif()
                            stopSignal.onNext(1)
                            finished = true
                            Logger.toastNormal(it.error ?: "制作出错，请重试")
                        }

                    }
                    setOnFinally {
                        // Only a value of exactly 38 dismisses the dialog and shows the timeout
                        // toast. Null or any other value changes nothing. The lambda returns true
                        // in every case.
                        if (it != null && it == 38L) {
                            GifDialog.getLazyInstance().dismissGif()
                            Logger.toastNormal("请求超时...")
                        }

                        true
                    }


                }

            })
    }

    /**
     * Clearing the disposables before super.onCleared stops any pending upload subscription and
     * the polling interval.
     */
    override fun onCleared() {
        mCompositeDisposable.clear()
        super.onCleared()
    }


}
