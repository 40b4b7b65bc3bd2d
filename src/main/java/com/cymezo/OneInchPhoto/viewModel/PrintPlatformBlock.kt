/*
 * Asks for one print platform key per serial number, one call after another, and adds each
 * PlatformBean to the caller's list. It then hands that list, the index and the serial numbers to
 * savePrintPlatforms.
 */
package com.cymezo.OneInchPhoto.viewModel

import com.google.gson.JsonObject
import com.cymezo.OneInchPhoto.data.PlatformBean
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 生成打印号码的Block
 */
class PrintPlatformBlock(private val viewModel: PreviewViewModel,
                         private val serialNumber: List<String>,
                         private val backNumber: Int,
                         private val array: ArrayList<PlatformBean>,
                         private val index: Int) :
        (ViewModelDsl<ArrayList<PlatformBean>>) -> Unit {

    override fun invoke(blockDsl: ViewModelDsl<ArrayList<PlatformBean>>) {
        blockDsl.setRequest {
            // Calls run in list order, so for serial numbers [a, b] the list gains a's bean and
            // then b's. An empty list makes no call and returns array as it was.
            serialNumber.forEach {
                val requestBody = JsonObject().apply {
                    //编号
                    addProperty("serial_number", it)
                    //是否打印公正
                    addProperty("is_fair", true)
                    addProperty("back_number", backNumber)
                }.toString()
                val requestUtilBody = requestBody.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

                val platformBean = viewModel.api.getPrintPlatformKey(requestUtilBody)
                // Adds to the list passed in, so any beans already in it stay in front of the new
                // ones.
                array.add(platformBean)
            }
            // Returns the same list object that was filled above.
            array
        }
        blockDsl.setOnResponse {
            viewModel.savePrintPlatforms(it, index, serialNumber)
        }
    }
}
