/*
 * Returns a new, empty Boolean LiveData each time this singleton is called as a function.
 */
package com.cymezo.OneInchPhoto.viewModel

import androidx.lifecycle.MutableLiveData

object MaskResponseLiveDataFactory : (() -> MutableLiveData<Boolean>) {
    override fun invoke(): MutableLiveData<Boolean> {
        return MutableLiveData<Boolean>()
    }
}
