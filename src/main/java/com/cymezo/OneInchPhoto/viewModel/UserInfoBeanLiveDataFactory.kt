/*
 * Function-typed object whose every call creates a new, empty MutableLiveData for UserInfoBean.
 */
package com.cymezo.OneInchPhoto.viewModel

import androidx.lifecycle.MutableLiveData
import com.cymezo.OneInchPhoto.data.UserInfoBean

object UserInfoBeanLiveDataFactory : () -> MutableLiveData<UserInfoBean> {
    override fun invoke(): MutableLiveData<UserInfoBean> {
        return MutableLiveData()
    }
}
