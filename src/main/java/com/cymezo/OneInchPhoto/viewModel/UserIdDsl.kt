/*
 * Wires the user-ID request into a ViewModelDsl: the request is built from the given model, and
 * responses and errors update that model's state.
 */
package com.cymezo.OneInchPhoto.viewModel

import com.cymezo.OneInchPhoto.data.UserIDBean
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl
import com.cymezo.OneInchPhoto.utils.Logger
import kotlinx.coroutines.delay

class UserIdDsl(val model: MainViewModel) : (ViewModelDsl<UserIDBean>) -> Unit {

    override fun invoke(dsl: ViewModelDsl<UserIDBean>) {
        dsl.setRequest { userIdRequest(model) }
        dsl.setOnResponse {
            Logger.error("$it")
            // Assigning value notifies observers of userIDBean with the response.
            model.userIDBean.value = it
        }
        dsl.setOnError {
            // short pause before the loading state is cleared
            delay(500)
            model.dismissLoading()
        }
    }
}
