package com.cymezo.OneInchPhoto.viewModel

import androidx.lifecycle.LiveData
import com.cymezo.OneInchPhoto.base.BaseViewModel
import com.cymezo.OneInchPhoto.data.UserIDBean
import com.cymezo.OneInchPhoto.data.UserInfoBean

/**
 * The user: a user key from the server (at start and after logging out, both in userIDBean) and
 * the signed-in user's info.
 */
class MainViewModel : BaseViewModel() {
    /**
     * getUserId and logout both publish here, and logoutData is this same LiveData.
     */
    val userIDBean by lazy(UserIDBeanLiveDataFactory)
    private val userInfo by lazy(UserInfoBeanLiveDataFactory)

    val userInfoData: LiveData<UserInfoBean> get() = userInfo
    val logoutData: LiveData<UserIDBean> get() = userIDBean

    fun getUserId() = launch(UserIdDsl(this))

    /** Logging out hands the device a new anonymous user key. */
    fun logout() = getUserId()

    fun requestUserInfo() = launch<UserInfoBean> {
        request = { api.getUserInfo() }
        // Assigning value needs the main thread.
        onResponse = { userInfo.value = it }
    }

    /** Ends the loading state; returns false so the default error handler still tells the user. */
    fun dismissLoading(): Boolean {
        apiLoading.value = false
        return false
    }
}

/**
 * Reads model.api when called.
 */
suspend fun userIdRequest(model: MainViewModel): UserIDBean = model.api.getUserKey()
