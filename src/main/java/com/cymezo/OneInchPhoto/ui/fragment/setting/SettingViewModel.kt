/*
 * Holds the settings screen's data as LiveData, each filled by a request started through
 * BaseViewModel's launch. The version and cancel results can also be read through read-only
 * LiveData getters.
 */
package com.cymezo.OneInchPhoto.ui.fragment.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cymezo.OneInchPhoto.base.BaseViewModel
import com.cymezo.OneInchPhoto.data.BaseCode
import com.cymezo.OneInchPhoto.data.VersionBean

/**
 * The settings screen: service phone numbers, common problems, the version check and cancelling
 * the account.
 */
class SettingViewModel : BaseViewModel() {
    val phoneNumberBean by lazy(PhoneNumberLiveDataFactory)
    val problemBean by lazy(ProblemLiveDataFactory)
    val versionBean by lazy(VersionLiveDataFactory)
    /**
     * This is private, so observers see it only through cancelAccountData and cannot post to it.
     */
    private val cancelResult by lazy { MutableLiveData<BaseCode>() }

    /**
     * This is the same object as versionBean, typed read-only.
     */
    val versionData: LiveData<VersionBean> get() = versionBean
    val cancelAccountData: LiveData<BaseCode> get() = cancelResult

    fun getPhoneNumbers() = launch(PhoneNumbersBlock(this))

    fun getProblems() = launch(ProblemsBlock(this))

    fun checkVersion() = launch(VersionBlock(this))

    /**
     * Each call sends one request, and a response replaces the previous value in cancelResult.
     */
    fun cancelAccount() = launch<BaseCode> {
        request = { api.cancelAccount() }
        onResponse = { cancelResult.value = it }
    }
}
