/*
 * Turns order and payment requests into LiveData for the pay screens. Each public request method
 * hands a configurer or a DSL block to BaseViewModel's launch. The request's result is then
 * written into one of the lazily created LiveData fields below, and screens read it through the
 * read-only getters. Order state has two fields, so a check before paying and one after paying do
 * not overwrite each other.
 */
package com.cymezo.OneInchPhoto.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.cymezo.OneInchPhoto.base.BaseViewModel
import com.cymezo.OneInchPhoto.data.AliPayBean
import com.cymezo.OneInchPhoto.data.ConfirmElectronicOrderBean
import com.cymezo.OneInchPhoto.data.CropBean
import com.cymezo.OneInchPhoto.data.OrderInfoEleBean
import com.cymezo.OneInchPhoto.data.OrderStateEleBean
import com.cymezo.OneInchPhoto.data.WechatPayBean
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Orders and their payment: creating an electronic or crop order, its state, its details and the
 * Alipay / WeChat pay parameters.
 */
class PayViewModel : BaseViewModel() {
    /**
     * Each field is created on first use from its factory, so an unused screen allocates none of
     * them.
     */
    val confirmOrderBean by lazy(ConfirmElectronicOrderBeanFactory.instance)
    val cropBean by lazy(CropBeanFactory.instance)
    val orderInfoEleBean by lazy(OrderInfoEleBeanFactory.instance)
    val orderStateEleBean by lazy(OrderStateEleLiveDataFactory)
    /**
     * This holds the same kind of bean as orderStateEleBean, but receives the answers to checks
     * made after payment.
     */
    val orderStateEleBeanAgain by lazy(OrderStateEleAgainLiveDataFactory)
    val wechatPayBean by lazy(WechatPayLiveDataFactory)
    val aliPayBean by lazy { MutableLiveData<AliPayBean>() }

    /**
     * These getters expose the fields as read-only LiveData, so views observe them without posting
     * to them.
     */
    fun confirmOrderData(): LiveData<ConfirmElectronicOrderBean> = confirmOrderBean
    fun orderStateData(): LiveData<OrderStateEleBean> = orderStateEleBean
    fun payStateData(): LiveData<OrderStateEleBean> = orderStateEleBeanAgain
    fun aliPayData(): LiveData<AliPayBean> = aliPayBean
    fun wechatPayOrderData(): LiveData<WechatPayBean> = wechatPayBean
    fun orderInfoData(): LiveData<OrderInfoEleBean> = orderInfoEleBean
    fun cropOrderData(): LiveData<CropBean> = cropBean

    /** flag 0 answers in orderStateData (before paying), any other in payStateData (after). */
    fun queryOrderState(orderId: String, flag: Int) = launch(OrderStateEleConfig(this, orderId, flag)::configure)

    /**
     * The order's details arrive in orderInfoData.
     */
    fun requestOrderInfo(orderId: String) = launch(OrderDetailConfigurer(this, orderId)::configureOrderDetailRequest)

    /**
     * The WeChat pay parameters for the order arrive in wechatPayOrderData.
     */
    fun requestWechatPay(orderId: String) = launch(WechatPayConfig(this, orderId)::configure)

    /**
     * Each call makes one request, and its response replaces the previous value in aliPayBean.
     */
    fun requestAliPay(orderId: String) = launch<AliPayBean> {
        request = { api.getAliPayInfo(orderId) }
        onResponse = { aliPayBean.value = it }
    }

    /**
     * A null minSize or maxSize is sent as an empty string.
     */
    fun createCropOrder(width: Int, height: Int, minSize: String?, maxSize: String?, dpi: Int, key: String, promotionCode: String) =
        launch(CropRequestConfigurer(this, promotionCode, key, width, height, minSize.orEmpty(), maxSize.orEmpty(), dpi)::configureCropRequest)

    /**
     * The result arrives in confirmOrderData through confirmEleOrderResponse.
     */
    fun confirmElectronicOrder(serialNumber: String, isOn: Boolean, backNumber: Int, promotionCode: String, changeClothes: Boolean) =
        launch(ConfirmEleOrderConfigurer(this, serialNumber, isOn, backNumber, promotionCode, changeClothes)::configureEleOrderRequest)

    /**
     * Builds the JSON body from the configurer's fields and sends it. For example, serial "A1",
     * fair on, backNumber 2, code "" and no change of clothes give
     * {"serial_number":"A1","is_fair":true,"back_number":2,"change_clothes":false}.
     */
    suspend fun confirmEleOrderRequest(order: ConfirmEleOrderConfigurer): ConfirmElectronicOrderBean {
        val json = JsonObject().apply {
            addProperty("serial_number", order.serialNumber)
            addProperty("is_fair", order.isOn)
            addProperty("back_number", order.backNumber)
            // Like the crop order, an empty code is left out.
            if (order.promotionCode.isNotEmpty()) addProperty("promotion_code", order.promotionCode)
            addProperty("change_clothes", order.changeClothes)
        }
        // The body is sent as UTF-8 JSON text.
        return api.confirmEleOrder(json.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
    }

    fun confirmEleOrderResponse(order: ConfirmEleOrderConfigurer, bean: ConfirmElectronicOrderBean) {
        // Setting the value notifies the observers of confirmOrderData.
        confirmOrderBean.value = bean
    }
}
