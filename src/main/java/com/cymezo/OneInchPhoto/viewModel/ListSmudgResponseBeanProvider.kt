/*
 * Creates a fresh, empty MutableLiveData for a SmudgResponseBean list on each invocation, so
 * callers never share one holder.
 */
package com.cymezo.OneInchPhoto.viewModel

import androidx.lifecycle.MutableLiveData
import com.cymezo.OneInchPhoto.data.SmudgResponseBean

object ListSmudgResponseBeanProvider : () -> MutableLiveData<List<SmudgResponseBean>> {
    override fun invoke(): MutableLiveData<List<SmudgResponseBean>> = MutableLiveData()
}
