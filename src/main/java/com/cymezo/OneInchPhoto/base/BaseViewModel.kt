package com.cymezo.OneInchPhoto.base

import com.cymezo.OneInchPhoto.api.ApiService
import com.cymezo.OneInchPhoto.net.handler.Request
import com.cymezo.OneInchPhoto.net.model.RequestViewModel
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl

/**
 * The view models' base: the app's ApiService and the request DSL, whose callbacks fall back to
 * RequestViewModel's default handlers unless they return true.
 */
open class BaseViewModel : RequestViewModel() {
    /**
     * Created on first use, once per view model.
     */
    val api: ApiService by lazy { Request.apiService(ApiService::class.java) }

    /**
     * launch and request are the same; both hand the block to apiDSL.
     */
    fun <T> launch(block: ViewModelDsl<T>.() -> Unit) = apiDSL(block)

    fun <T> request(block: ViewModelDsl<T>.() -> Unit) = apiDSL(block)
}
