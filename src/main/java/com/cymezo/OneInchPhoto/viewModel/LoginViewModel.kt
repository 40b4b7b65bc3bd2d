package com.cymezo.OneInchPhoto.viewModel

import com.cymezo.OneInchPhoto.base.BaseViewModel

/**
 * QQ and WeChat sign-in; the server's answer lands in loginResultBean.
 */
class LoginViewModel : BaseViewModel() {
    /**
     * Built once on first read, and shared by both sign-in routes.
     */
    val loginResultBean by lazy(LoginResultBeanFactory)

    fun loginWithQq(openid: String, accessToken: String) = launch(LoginQqBlock(this, openid, accessToken))

    fun loginWithWechat(code: String) = launch(LoginWxBlock(this, code))
}
