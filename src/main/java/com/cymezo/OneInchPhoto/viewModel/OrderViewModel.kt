/*
 * Drives the order screens: it loads order lists filtered by payment state, deletes orders, emails
 * an order's file, saves order photos to local storage and builds a print-platform link. Each
 * action starts an asynchronous request and reports its outcome by setting one of the lazily
 * created LiveData fields, which the UI observes directly or through the getter methods. Most
 * actions use the base class's launch block, where request issues the API call and onResponse
 * handles its result. The photo download instead runs an RxJava chain on the IO scheduler and
 * reports back on the main thread.
 */
package com.cymezo.OneInchPhoto.viewModel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.cymezo.OneInchPhoto.AppConfig
import com.cymezo.OneInchPhoto.base.BaseViewModel
import com.cymezo.OneInchPhoto.data.BaseCode
import com.cymezo.OneInchPhoto.data.Constants
import com.cymezo.OneInchPhoto.data.OrderListInfoEleBean
import com.cymezo.OneInchPhoto.data.PlatformBean
import com.cymezo.OneInchPhoto.net.handler.Request
import com.cymezo.OneInchPhoto.utils.BitmapUtil
import com.cymezo.OneInchPhoto.utils.Logger
import com.cymezo.OneInchPhoto.utils.ProgressDialogUtil
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.ArrayList

class OrderViewModel : BaseViewModel() {

    /**
     * Holds the list for the "all" state, filled by both fetchOrderList and getOrderListState(0).
     */
    val orderList by lazy { MutableLiveData<OrderListInfoEleBean>() }

    val unpaidOrderList by lazy { MutableLiveData<OrderListInfoEleBean>() }

    val paidOrderList by lazy { MutableLiveData<OrderListInfoEleBean>() }

    val sendSuccess by lazy { MutableLiveData<BaseCode>() }

    val delSuccess by lazy { MutableLiveData<Boolean>() }

    val downSuccess by lazy { MutableLiveData<Boolean>() }

    /**
     * Carries a Uri.Builder, not a built Uri, so observers call build() themselves.
     */
    val printPlatform by lazy(PrintPlatformLiveDataFactory)


    fun delOrder(orderId: String) {
        launch<BaseCode> {
            request {
                api.deleteEleOrder(orderId)
            }
            onResponse {
                // Posts true only when the response code equals HTTP_SUCCESS; any other code posts
                // false.
                delSuccess.value = it.code == Constants.HTTP_SUCCESS
            }
        }
    }

    /**
     * Downloads each URL one after another and saves it as a JPEG named from the current time plus
     * orderId, so repeated downloads of the same order get distinct names.
     */
    fun downPhoto(urlArray: ArrayList<String>, orderId: String, context: Context) {
        viewModelScope.launch {
            try {
                // Overwritten on every item, so only the last saved path decides the result: with
                // three URLs where the second save returns "" and the third returns a path,
                // downSuccess ends as true. With an empty urlArray, onComplete runs at once and
                // posts false.
                var down = false
                Observable.fromIterable(urlArray)
                    .map {
                        // The blocking execute() runs on the IO scheduler set below; an exception
                        // thrown here ends the stream through onError.
                        BitmapUtil.saveResponseBody(
                            Request.instance.createOssService().downloadFile(it).execute().body(),
                            System.currentTimeMillis().toString() + orderId + ".jpg",
                            context
                        )
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<String> {
                        override fun onComplete() {
                            downSuccess.value = down
                            Logger.debug("onComplete")
                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(t: String) {
                            down = (t != "")
                            Logger.debug("path: $t")
                        }

                        override fun onError(e: Throwable) {
                            downSuccess.value = false
                            Logger.toastNormal("下载失败,请重试！")
                        }
                    })
            } catch (e: Exception) {
                downSuccess.value = false
                Logger.toastNormal("下载失败,请重试！")
            }
        }
    }

    fun fetchOrderList() {
        launch<OrderListInfoEleBean> {
            request {
                api.getEleOrders()
            }
            onResponse {
                orderList.value = it
            }
        }
    }

    /**
     * Maps 0, 1 and 2 to "all", "unpaid" and "paid". Any other value, such as 5, still requests
     * "all", but onResponse matches no branch, so no LiveData is updated.
     */
    fun getOrderListState(state: Int) {
        launch<OrderListInfoEleBean> {
            request {
                when (state) {
                    0 -> api.getEleOrdersByState("all")
                    1 -> api.getEleOrdersByState("unpaid")
                    2 -> api.getEleOrdersByState("paid")
                    else -> api.getEleOrdersByState("all")
                }
            }

            onResponse {
                when (state) {
                    0 -> orderList.value = it
                    1 -> unpaidOrderList.value = it
                    2 -> paidOrderList.value = it
                }
            }
        }
    }

    /**
     * On success, posts a builder whose query carries the returned image URL, spec name, sheet
     * count, a token made from the selected index and user id, and a fixed payment value.
     */
    fun printPlatform(serialNumber: String, isOn: Boolean, backNumber: Int) {
        launch<PlatformBean> {
            request {
                val jsonObject = JsonObject()
                jsonObject.addProperty("serial_number", serialNumber)
                jsonObject.addProperty("is_fair", isOn)
                jsonObject.addProperty("back_number", backNumber)
                val requestBody = jsonObject.toString()
                    .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                api.getPrintPlatformKey(requestBody)
            }
            onResponse {
                if (it.code == Constants.HTTP_SUCCESS) {
                    val builder = Uri.parse("https://idp.print-platform.example/ipd/").buildUpon()
                    builder.appendQueryParameter("image_url", it.image_url)
                    builder.appendQueryParameter("spec_name", it.spec_name)
                    builder.appendQueryParameter("sheets_number", it.unit_per_printing.toString())
                    builder.appendQueryParameter(
                        "token",
                        "Bearer ${AppConfig.getSelectedIndex()}:${AppConfig.getUserId()}"
                    )
                    builder.appendQueryParameter("payment", "alipay")
                    printPlatform.value = builder
                } else {
                    // On failure, closes the progress dialog that the caller is expected to have
                    // opened and shows a toast.
                    ProgressDialogUtil.instance.dismissDialog()
                    Logger.toastNormal("上传图片失败 请稍后重试~~~")
                }
            }
        }
    }


    fun sendEmail(orderId: String, mail: String, mailName: String, fileName: String, content: String) {
        launch<BaseCode> {
            request {
                val jsonObject = JsonObject()
                jsonObject.addProperty("is_print", false)
                jsonObject.addProperty("user_email", mail)
                jsonObject.addProperty("filename", fileName)
                // custom_data is added when either field has text: mailName "A" with content ""
                // sends title "A" and an empty content. When both are empty, the object is left
                // out entirely.
                if (mailName.isNotEmpty() || content.isNotEmpty()) {
                    val customData = JsonObject()
                    customData.addProperty("title", mailName)
                    customData.addProperty("content", content)
                    jsonObject.add("custom_data", customData)
                }
                val requestBody = jsonObject.toString()
                    .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                api.sendEmail(orderId, requestBody)
            }
            onResponse {
                // Posts the whole response rather than a boolean, so observers must check its code
                // themselves.
                sendSuccess.value = it
            }
        }
    }

    /**
     * These getters return the same instances as the public properties, so observing through
     * either route gives the same updates.
     */
    fun getPrintPlatformLiveData(): MutableLiveData<Uri.Builder> {
        return printPlatform
    }

    fun getOrderListLiveData(): MutableLiveData<OrderListInfoEleBean> {
        return orderList
    }

    fun getUnpaidOrderListLiveData(): MutableLiveData<OrderListInfoEleBean> {
        return unpaidOrderList
    }

    fun getPaidOrderListLiveData(): MutableLiveData<OrderListInfoEleBean> {
        return paidOrderList
    }

    fun getSendSuccessLiveData(): MutableLiveData<BaseCode> {
        return sendSuccess
    }

    fun getDelSuccessLiveData(): MutableLiveData<Boolean> {
        return delSuccess
    }

    fun getDownSuccessLiveData(): MutableLiveData<Boolean> {
        return downSuccess
    }

}
