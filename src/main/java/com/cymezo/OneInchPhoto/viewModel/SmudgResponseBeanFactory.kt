/*
 * Each call returns a new, empty MutableLiveData of SmudgResponseBean, so callers never share one.
 */
package com.cymezo.OneInchPhoto.viewModel

import androidx.lifecycle.MutableLiveData
import com.cymezo.OneInchPhoto.data.SmudgResponseBean

internal object SmudgResponseBeanFactory : () -> MutableLiveData<SmudgResponseBean> {
    override fun invoke(): MutableLiveData<SmudgResponseBean> = MutableLiveData()
}
