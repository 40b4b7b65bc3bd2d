package com.cymezo.OneInchPhoto.viewModel

import com.google.gson.JsonObject
import com.cymezo.OneInchPhoto.data.LoginResultBean
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/** Sets up the QQ login request and publishes its result to [LoginViewModel]. */
internal class LoginQqBlock(
    private val viewModel: LoginViewModel,
    private val openid: String,
    private val accessToken: String
) : (ViewModelDsl<LoginResultBean>) -> Unit {
    /**
     * Configures the receiver with the request and its response handler; openid and accessToken
     * are sent as a JSON body exactly as given, with no check for empty values.
     */
    fun requestLogin(receiver: ViewModelDsl<LoginResultBean>) {
        receiver.apply {
            setRequest {
                viewModel.api.loginWithQq(
                    JsonObject().apply {
                        addProperty("openid", openid)
                        addProperty("access_token", accessToken)
                    }.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
                )
            }

            setOnResponse {
                viewModel.loginResultBean.postValue(it)
            }
        }
    }

    /**
     * Lets an instance stand in for a configuration lambda wherever one is expected.
     */
    override fun invoke(receiver: ViewModelDsl<LoginResultBean>) = requestLogin(receiver)

}
