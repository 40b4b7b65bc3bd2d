/*
 * each invoke builds a separate MutableLiveData of OrderStateEleBean that holds no value until one
 * is posted or set.
 */
package com.cymezo.OneInchPhoto.viewModel

import androidx.lifecycle.MutableLiveData
import com.cymezo.OneInchPhoto.data.OrderStateEleBean

object OrderStateEleLiveDataFactory : () -> MutableLiveData<OrderStateEleBean> {
    override fun invoke() = MutableLiveData<OrderStateEleBean>()
}
