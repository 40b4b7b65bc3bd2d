/*
 * Suspending one-shot lookup of an order's state by orderId through the view model's api.
 */
package com.cymezo.OneInchPhoto.viewModel

import com.cymezo.OneInchPhoto.data.OrderStateEleBean

class OrderStateEleRequest(
    private val viewModel: PayViewModel,
    private val orderId: String
) {
    suspend fun fetch(): OrderStateEleBean = viewModel.api.getOrderState(orderId)
}
