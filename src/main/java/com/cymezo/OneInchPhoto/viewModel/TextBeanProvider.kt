/*
 * A singleton function object that returns a new, empty MutableLiveData of SmudgResponseBean on
 * every call.
 */
package com.cymezo.OneInchPhoto.viewModel

import androidx.lifecycle.MutableLiveData
import com.cymezo.OneInchPhoto.data.SmudgResponseBean

object TextBeanProvider: () -> MutableLiveData<SmudgResponseBean> {
    override fun invoke(): MutableLiveData<SmudgResponseBean> {
        // Nothing is cached, so each caller gets its own LiveData with no value set.
        return MutableLiveData()
    }
}
