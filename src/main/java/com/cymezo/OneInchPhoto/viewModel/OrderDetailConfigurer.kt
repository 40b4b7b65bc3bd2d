/*
 * Fetches an electronic order's details by orderId through the view model's api and publishes the
 * result to orderInfoEleBean.
 */
package com.cymezo.OneInchPhoto.viewModel

import com.cymezo.OneInchPhoto.data.OrderInfoEleBean
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl

class OrderDetailConfigurer(
    private val viewModel: PayViewModel,
    private val orderId: String
) {
    fun configureOrderDetailRequest(receiver: ViewModelDsl<OrderInfoEleBean>) {
        receiver.request = { viewModel.api.getEleOrderInfo(orderId) }
        receiver.onResponse = { viewModel.orderInfoEleBean.value = it }
    }
}
