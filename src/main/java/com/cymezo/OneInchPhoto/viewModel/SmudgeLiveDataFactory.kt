/*
 * Holds a factory lambda; each call returns a new, empty MutableLiveData for smudge responses.
 */
package com.cymezo.OneInchPhoto.viewModel

import androidx.lifecycle.MutableLiveData
import com.cymezo.OneInchPhoto.data.SmudgResponseBean

/**
 * 提供抹除相关的 LiveData 默认实例。
 */
object SmudgeLiveDataFactory {
    val liveDataFactory: () -> MutableLiveData<SmudgResponseBean> = { MutableLiveData() }
}
