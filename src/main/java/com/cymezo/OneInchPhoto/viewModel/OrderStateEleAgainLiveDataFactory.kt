/*
 * function object whose every call returns a new MutableLiveData of OrderStateEleBean with no
 * value set.
 */
package com.cymezo.OneInchPhoto.viewModel

import androidx.lifecycle.MutableLiveData
import com.cymezo.OneInchPhoto.data.OrderStateEleBean

object OrderStateEleAgainLiveDataFactory : () -> MutableLiveData<OrderStateEleBean> {
    override fun invoke() = MutableLiveData<OrderStateEleBean>()
}
