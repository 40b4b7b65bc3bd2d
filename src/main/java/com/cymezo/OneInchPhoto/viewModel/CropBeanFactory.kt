/*
 * Shared function object whose every call creates a new, empty MutableLiveData for CropBean.
 */
package com.cymezo.OneInchPhoto.viewModel

import androidx.lifecycle.MutableLiveData
import com.cymezo.OneInchPhoto.data.CropBean

class CropBeanFactory private constructor() : () -> MutableLiveData<CropBean> {
    override fun invoke(): MutableLiveData<CropBean> = MutableLiveData()

    companion object {
        val instance = CropBeanFactory()
    }
}
