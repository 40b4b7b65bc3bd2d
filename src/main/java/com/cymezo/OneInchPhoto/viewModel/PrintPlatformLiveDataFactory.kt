/*
 * Each call returns a new, empty MutableLiveData of Uri.Builder.
 */
package com.cymezo.OneInchPhoto.viewModel

import android.net.Uri
import androidx.lifecycle.MutableLiveData

object PrintPlatformLiveDataFactory : () -> MutableLiveData<Uri.Builder> {
    override fun invoke(): MutableLiveData<Uri.Builder> = MutableLiveData()

}
