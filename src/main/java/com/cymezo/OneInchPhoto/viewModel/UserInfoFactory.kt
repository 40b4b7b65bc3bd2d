/*
 * Returns a new empty MutableLiveData for user info on each invoke call.
 */
package com.cymezo.OneInchPhoto.viewModel

import androidx.lifecycle.MutableLiveData
import com.cymezo.OneInchPhoto.data.UserInfoBean

internal object UserInfoFactory: () -> MutableLiveData<UserInfoBean> {
    override fun invoke() = MutableLiveData<UserInfoBean>()
}
