/*
 * each invoke creates a new, empty MutableLiveData of WechatPayBean, so no instance is shared
 * between calls.
 */
package com.cymezo.OneInchPhoto.viewModel

import androidx.lifecycle.MutableLiveData
import com.cymezo.OneInchPhoto.data.WechatPayBean

object WechatPayLiveDataFactory : () -> MutableLiveData<WechatPayBean> {
    override fun invoke() = MutableLiveData<WechatPayBean>()
}
