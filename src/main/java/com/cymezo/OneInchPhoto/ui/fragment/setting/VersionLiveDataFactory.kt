/*
 * Singleton callable that supplies live data holders for version results.
 */
package com.cymezo.OneInchPhoto.ui.fragment.setting

import androidx.lifecycle.MutableLiveData
import com.cymezo.OneInchPhoto.data.VersionBean

object VersionLiveDataFactory : () -> MutableLiveData<VersionBean> {
    override fun invoke(): MutableLiveData<VersionBean> {
        // A new, still empty holder per call.
        return MutableLiveData()
    }
}
