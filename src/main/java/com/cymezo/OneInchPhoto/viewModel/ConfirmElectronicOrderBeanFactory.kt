/*
 * Supplies empty MutableLiveData holders for ConfirmElectronicOrderBean through one shared
 * function object; each invoke returns a new holder with no value set.
 */
package com.cymezo.OneInchPhoto.viewModel

import androidx.lifecycle.MutableLiveData
import com.cymezo.OneInchPhoto.data.ConfirmElectronicOrderBean

class ConfirmElectronicOrderBeanFactory private constructor(): () -> MutableLiveData<ConfirmElectronicOrderBean> {
    override fun invoke(): MutableLiveData<ConfirmElectronicOrderBean> = MutableLiveData()

    companion object {
        val instance = ConfirmElectronicOrderBeanFactory()
    }
}
