/*
 * Singleton callable that supplies live data holders for problem results.
 */
package com.cymezo.OneInchPhoto.ui.fragment.setting

import androidx.lifecycle.MutableLiveData
import com.cymezo.OneInchPhoto.data.ProblemResponseBean

object ProblemLiveDataFactory : () -> MutableLiveData<ProblemResponseBean> {
    override fun invoke(): MutableLiveData<ProblemResponseBean> {
        // Returns a new holder with no value yet.
        return MutableLiveData()
    }
}
