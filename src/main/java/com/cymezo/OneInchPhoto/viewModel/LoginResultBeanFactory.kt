/*
 * Each invocation returns a new, empty MutableLiveData for login results, never a shared instance.
 */
package com.cymezo.OneInchPhoto.viewModel

import androidx.lifecycle.MutableLiveData
import com.cymezo.OneInchPhoto.data.LoginResultBean

internal object LoginResultBeanFactory : () -> MutableLiveData<LoginResultBean> {
    override fun invoke() = MutableLiveData<LoginResultBean>()
}
