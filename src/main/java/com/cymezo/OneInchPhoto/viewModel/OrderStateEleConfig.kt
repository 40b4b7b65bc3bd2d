package com.cymezo.OneInchPhoto.viewModel

import com.cymezo.OneInchPhoto.data.OrderStateEleBean
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl

class OrderStateEleConfig(val model: PayViewModel, val orderId: String, private val flag:Int) {

    /**
     * Builds the order state request from this config, so orderId and model must be set before
     * configure runs.
     */
    fun configure(receiver: ViewModelDsl<OrderStateEleBean>) {
        receiver.setRequest(OrderStateEleRequest(model, orderId)::fetch)
        // flag 0 feeds the first query, any other value the repeated one
        receiver.setOnResponse { if(flag==0) { model.orderStateEleBean.value = it }else{ model.orderStateEleBeanAgain.value = it }}
    }
}
