/*
 * Configures a ViewModelDsl so its request sends the WeChat auth code to loginWithWechat and its
 * response goes to the view model's loginResultBean.
 */
package com.cymezo.OneInchPhoto.viewModel

import com.google.gson.JsonObject
import com.cymezo.OneInchPhoto.data.LoginResultBean
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/** Sets up the WeChat login request (sent as a JSON body with the auth code) and publishes its result. */
internal class LoginWxBlock(
    private val viewModel: LoginViewModel,
    private val code: String
) : (ViewModelDsl<LoginResultBean>) -> Unit {
    /**
     * Only registers the two callbacks; when they run depends on the receiver.
     */
    fun requestLogin(receiver: ViewModelDsl<LoginResultBean>) {
        receiver.apply {
            setRequest {
                viewModel.api.loginWithWechat(
                    JsonObject().apply {
                        addProperty("code", code)
                    }
                        .toString()
                        .toRequestBody("application/json; charset=utf-8".toMediaType())
                )
            }

            // postValue can be called off the main thread; observers see the value on the main
            // thread.
            setOnResponse {
                viewModel.loginResultBean.postValue(it)
            }
        }
    }

    /**
     * Lets an instance stand in wherever a ViewModelDsl setup lambda is expected.
     */
    override fun invoke(receiver: ViewModelDsl<LoginResultBean>) = requestLogin(receiver)
}
