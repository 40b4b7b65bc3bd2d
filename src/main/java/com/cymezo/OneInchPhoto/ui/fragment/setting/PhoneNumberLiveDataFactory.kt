/*
 * Singleton callable that supplies live data holders for phone number results.
 */
package com.cymezo.OneInchPhoto.ui.fragment.setting

import androidx.lifecycle.MutableLiveData
import com.cymezo.OneInchPhoto.data.PhoneNumberBean

object PhoneNumberLiveDataFactory : () -> MutableLiveData<PhoneNumberBean> {
    override fun invoke(): MutableLiveData<PhoneNumberBean> {
        // Each call makes a fresh holder with no value set.
        return MutableLiveData()
    }
}
