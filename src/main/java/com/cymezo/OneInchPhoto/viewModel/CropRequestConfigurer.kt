/*
 * Builds and sends a crop-order request: the request lambda fills a CropGenerateOrders, serializes
 * it to JSON with Gson and posts it through the view model's api, and the response lambda stores
 * the returned CropBean in cropBean.
 */
package com.cymezo.OneInchPhoto.viewModel

import com.google.gson.Gson
import com.cymezo.OneInchPhoto.data.CropBean
import com.cymezo.OneInchPhoto.data.CropGenerateOrders
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl
import com.cymezo.OneInchPhoto.utils.Logger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class CropRequestConfigurer(
    private val viewModel: PayViewModel,
    private val promotionCode: String?,
    private val mKey: String,
    private val targetWidth: Int,
    private val targetHeight: Int,
    private val targetMinSize: String,
    private val targetMaxSize: String,
    private val dpi: Int
) {
    fun configureCropRequest(receiver: ViewModelDsl<CropBean>) {
        receiver.request = {
            val cropGenerateOrders = CropGenerateOrders().apply {
                // A null or empty code is skipped, leaving promotion_code at its
                // CropGenerateOrders default instead of a blank value.
                if (!promotionCode.isNullOrEmpty()) {
                    promotion_code = promotionCode
                }
                key = mKey
                change_bg_and_cut = false
                server_control_file_size = true
                // Width and height go as a two-element list in that order, e.g. 295 and 413 give
                // [295, 413].
                crop_size = listOf(targetWidth, targetHeight)
                file_size = listOf(targetMinSize, targetMaxSize)
                // A dpi of 0 leaves ppi at its default, while for example 300 sets ppi to 300.
                if (dpi != 0) {
                    ppi = dpi
                }
            }

            val jsonObject = Gson().toJson(cropGenerateOrders)
            Logger.debug("jsonObject::$jsonObject")

            val requestBody = jsonObject.toRequestBody("application/json; charset=utf-8".toMediaType())
            viewModel.api.createCropOrder(requestBody)
        }
        // Assigning value calls setValue, which Android allows only on the main thread.
        receiver.onResponse = {
            viewModel.cropBean.value = it
        }
    }
}
