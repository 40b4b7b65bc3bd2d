package com.cymezo.OneInchPhoto.viewModel

import com.cymezo.OneInchPhoto.data.LoginResultBean
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl

/** Sets up the QQ login request and publishes its result to [LoginViewModel]. */
internal class LoginQqBlock(
    private val viewModel: LoginViewModel,
    private val openid: String,
    private val accessToken: String
) : (ViewModelDsl<LoginResultBean>) -> Unit {
    /**
     * Configures the receiver with the request and its response handler; openid and accessToken
     * are passed exactly as given, with no check for empty values.
     */
    fun requestLogin(receiver: ViewModelDsl<LoginResultBean>) {
        receiver.apply {
            setRequest {
                viewModel.apiService.loginWithQq(openid, accessToken)
            }

            setOnResponse {
                viewModel.loginResultBean.q(it)
            }
        }
    }

    /**
     * Lets an instance stand in for a configuration lambda wherever one is expected.
     */
    override fun invoke(receiver: ViewModelDsl<LoginResultBean>) = requestLogin(receiver)

}
