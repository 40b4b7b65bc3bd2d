/*
 * Acts as a no-argument factory function that builds LiveData holders for UserIDBean.
 */
package com.cymezo.OneInchPhoto.viewModel

import androidx.lifecycle.MutableLiveData
import com.cymezo.OneInchPhoto.data.UserIDBean

object UserIDBeanLiveDataFactory : () -> MutableLiveData<UserIDBean> {
    override fun invoke(): MutableLiveData<UserIDBean> {
        // Each call returns a new instance with no value set.
        return MutableLiveData()
    }
}
