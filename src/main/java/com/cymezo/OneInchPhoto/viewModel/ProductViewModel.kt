/*
 * Loads the clothes catalogue, records the user's clothes choice and runs photo-processing tasks
 * for observers to read through LiveData. getBeautyResponse posts a JSON task request and, when
 * the server accepts it, hands the returned task id to startLoop. startLoop polls that task on a
 * timer until a final answer arrives. The result goes to one of four result LiveData fields,
 * picked by the same flag passed through both calls. Each startLoop call keeps its own finished
 * flag and stop subject, so separate tasks can poll side by side.
 */
package com.cymezo.OneInchPhoto.viewModel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.cymezo.OneInchPhoto.AppConfig
import com.cymezo.OneInchPhoto.base.BaseViewModel
import com.cymezo.OneInchPhoto.data.ClothesBean
import com.cymezo.OneInchPhoto.data.Constants
import com.cymezo.OneInchPhoto.data.CustomParams
import com.cymezo.OneInchPhoto.data.CutRequestBean
import com.cymezo.OneInchPhoto.data.CutResponseBean
import com.cymezo.OneInchPhoto.data.TaskIdResponse
import com.cymezo.OneInchPhoto.utils.Logger
import com.cymezo.OneInchPhoto.utils.ProgressDialogUtil
import com.cymezo.baselibrary.model.BeautyLevelBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class ProductViewModel : BaseViewModel() {
    val clothesChoose: MutableLiveData<ClothesBean.DataBean.ValueBean> by lazy { MutableLiveData<ClothesBean.DataBean.ValueBean>() }
    /**
     * Receives the catalogue from getClothes and is set to null when that request fails, so
     * observers must handle null.
     */
    val clothesBean: MutableLiveData<ClothesBean> by lazy { MutableLiveData<ClothesBean>() }
    /**
     * These four result fields match flags 0, 1, 2 and 3 in startLoop. Each holds either the final
     * task response or a response with code 404 after a failed poll.
     */
    val cutResponseBeanNo: MutableLiveData<CutResponseBean> by lazy { MutableLiveData<CutResponseBean>() }
    val cutResponseBeanClothes: MutableLiveData<CutResponseBean> by lazy { MutableLiveData<CutResponseBean>() }
    val localResponseBeanSpec: MutableLiveData<CutResponseBean> by lazy { MutableLiveData<CutResponseBean>() }
    val beautyResponseBean: MutableLiveData<CutResponseBean> by lazy { MutableLiveData<CutResponseBean>() }


    /**
     * Assigns on the calling thread, so this must be called on the main thread.
     */
    fun clothesClick(value: ClothesBean.DataBean.ValueBean) {
        clothesChoose.value = value
    }

    //美颜
    fun getBeautyResponse(
        specId: Int,
        key: String,
        beautyLevel: BeautyLevelBean,
        clothesId: List<Int>,
        customParams: CustomParams?,
        flag: Int
    ) {
        // The flag here picks both how the request body is built and which result field startLoop
        // later fills.
        request<TaskIdResponse> {
            onStart {
                true
            }
            onRequest {
                val body = CutRequestBean().apply {
                    // For flag 2 the beauty level is always sent. For other flags it is sent only
                    // when AppConfig.beautyEnabled is true, and need_resize follows that same setting.
                    if (flag != 2) {
                        if (AppConfig.beautyEnabled) this.fair_level = beautyLevel
                        this.need_resize = AppConfig.beautyEnabled
                    } else this.fair_level = beautyLevel
                    this.key = key
                    this.custom_params = customParams
                    this.spec_id = specId
                    this.list_clothes_id = clothesId
                }
                // The body is sent as Gson JSON, so the CutRequestBean field names become the JSON
                // keys the server sees.
                val json = Gson().toJson(body)
                val requestJson = json.toRequestBody("application/json; charset=utf-8".toMediaType())
                api.createCutTask(requestJson)
            }
            onResponse {
                // Only a successful create starts polling. On any other code the dialog is
                // dismissed and nothing is published to the result fields.
                if (it.code == Constants.HTTP_SUCCESS) {
                    startLoop(it, flag)
                } else {
                    ProgressDialogUtil.dismissDialog()
                    Logger.toastNormal("图片上传出错，请重试！")
                }
            }
            onError {
                ProgressDialogUtil.dismissDialog()
                Logger.toastNormal("图片上传出错，请重试！")
                true
            }
        }
    }

    fun getClothes() {
        request<ClothesBean> {
            onRequest {
                api.getClothes()
            }
            onResponse {
                clothesBean.value = it
            }
            onError {
                clothesBean.value = null
                true
            }
        }
    }


    // Polls the cut task every 500 ms for at most 20 s until a final result arrives
    @SuppressLint("CheckResult")
    private fun startLoop(response: TaskIdResponse, flag: Int) {
        // Set on the first final result: a 200, another non-482 code or a request error. Ticks fire
        // requests without waiting for earlier ones, so late replies can still arrive after the
        // stop signal; this flag keeps them from publishing a second result.
        var finished = false
        // Any value pushed into this subject ends the tick stream through the second takeUntil. A
        // BehaviorSubject also replays it to any later subscriber.
        val subject = BehaviorSubject.create<Int>()
        // Interval first emits after 500 ms. The 20 s timer therefore allows about 40 ticks,
        // numbered from 0, before the stream completes.
        val ticks =
            Observable.interval(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(Observable.timer(20, TimeUnit.SECONDS))
                .takeUntil(subject)
        // The subscription is not stored. The tick stream stops only through the timer or the
        // subject.
        ticks.subscribe {
            Logger.error("sss:::请求${it}次")
            request<CutResponseBean> {
                onStart {
                    true
                }
                onRequest {
                    api.getCutTask(response.task_id)
                }
                onResponse {
                    Logger.error("请求到结果了")
                    // A 200 for a flag outside 0 to 3 still stops polling and dismisses the
                    // dialog, but it publishes to no field.
                    if (it.code == Constants.HTTP_SUCCESS && !finished) {
                        subject.onNext(1)
                        finished = true
                        Logger.error("sssss:::制作成功了")
                        when (flag) {
                            0 -> cutResponseBeanNo.value = it
                            1 -> cutResponseBeanClothes.value = it
                            2 -> localResponseBeanSpec.value = it
                            3 -> beautyResponseBean.value = it
                        }
                        ProgressDialogUtil.dismissDialog()
                    } else {
                        // 482 means the task is still in progress
                        if (it.code != 482 && !finished) {
                            ProgressDialogUtil.dismissDialog()
                            subject.onNext(1)
                            finished = true
                            when (flag) {
                                0 -> cutResponseBeanNo.value = it
                                1 -> cutResponseBeanClothes.value = it
                                2 -> localResponseBeanSpec.value = it
                                3 -> beautyResponseBean.value = it
                            }
                        }
                    }
                }
                onError {
                    // The stop signal is sent on every error, even when a result was already
                    // published by an earlier reply.
                    subject.onNext(1)
                    if (!finished) when (flag) {
                        // A failed poll before any result is published as a response with code
                        // 404, so observers handle it like any other non-200 result.
                        0 -> cutResponseBeanNo.value = CutResponseBean().apply { code = 404 }
                        1 -> cutResponseBeanClothes.value = CutResponseBean().apply { code = 404 }
                        2 -> localResponseBeanSpec.value = CutResponseBean().apply { code = 404 }
                        3 -> beautyResponseBean.value = CutResponseBean().apply { code = 404 }
                    }
                    // This is set after the publish check, so only the first final outcome reaches
                    // a result field.
                    finished = true
                    true
                }
                // Ending because the 20 s timer ran out publishes nothing to any result field. The
                // only timeout notice here depends on the value this callback receives.
                onFinally {
                    if (it != null) {
                        if (it == 38L) {
                            ProgressDialogUtil.dismissDialog()
                            Logger.toastNormal("请求超时...")
                        }
                    }
                    true
                }
            }
        }
    }
}
