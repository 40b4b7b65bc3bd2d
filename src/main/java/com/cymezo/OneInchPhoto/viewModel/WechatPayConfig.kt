/*
 * configure hooks a ViewModelDsl up so its request asks model.api.getWechatPay for orderId and
 * each response is stored in model.wechatPayBean.
 */
package com.cymezo.OneInchPhoto.viewModel

import com.cymezo.OneInchPhoto.data.WechatPayBean
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl

class WechatPayConfig(private val model: PayViewModel, private val orderId: String) {

    fun configure(receiver: ViewModelDsl<WechatPayBean>) {
        receiver.setRequest { model.api.getWechatPay(orderId) }
        receiver.setOnResponse { model.wechatPayBean.value = it }
    }
}
