/*
 * Each call creates a new, empty MutableLiveData for PlatformBean; no instance is shared between
 * calls.
 */
package com.cymezo.OneInchPhoto.viewModel

import androidx.lifecycle.MutableLiveData
import com.cymezo.OneInchPhoto.data.PlatformBean

internal object PlatformResultLiveDataFactory : () -> MutableLiveData<PlatformBean> {
    override fun invoke(): MutableLiveData<PlatformBean> = MutableLiveData()
}
