/*
 * Shared function object that produces a new, empty MutableLiveData for OrderInfoEleBean each time
 * it is invoked.
 */
package com.cymezo.OneInchPhoto.viewModel

import androidx.lifecycle.MutableLiveData
import com.cymezo.OneInchPhoto.data.OrderInfoEleBean

class OrderInfoEleBeanFactory private constructor() : () -> MutableLiveData<OrderInfoEleBean> {
    override fun invoke(): MutableLiveData<OrderInfoEleBean> = MutableLiveData()

    companion object {
        val instance = OrderInfoEleBeanFactory()
    }
}
