package com.cymezo.OneInchPhoto.ui.fragment.setting

import com.cymezo.OneInchPhoto.data.VersionBean
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl

// Fetches the version info and posts the result into the view model's version data.
class VersionBlock(private val model: SettingViewModel) :
    (ViewModelDsl<VersionBean>) -> Unit {
    /**
     * Called by launch with the DSL. It registers the request and response handler only.
     */
    override fun invoke(dsl: ViewModelDsl<VersionBean>) {
        requestVersion(dsl)
    }

    private fun requestVersion(receiver: ViewModelDsl<VersionBean>) {
        // The version check runs when the DSL executes this block, not when the block is set.
        receiver.setRequest {
            model.api.checkVersion()
        }
        // The fetched version bean is passed unchanged to the view model's version data.
        receiver.setOnResponse {
            // postValue may be called from any thread, and observers are told on the main thread.
            model.versionBean.postValue(it)
        }

    }
}
