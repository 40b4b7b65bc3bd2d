/*
 * Holds two optional builder hooks that Request.initRetrofit applies, one to the OkHttp builder
 * and one to the Retrofit builder. okHttp and retrofit only set them, and a later call replaces an
 * earlier one.
 */
package com.cymezo.OneInchPhoto.net.handler

import okhttp3.OkHttpClient
import retrofit2.Retrofit

class RequestDsl {
    var clientConfig: ((OkHttpClient.Builder) -> OkHttpClient.Builder)? = null
    var retrofitConfig: ((Retrofit.Builder) -> Retrofit.Builder)? = null

    fun okHttp(config: ((OkHttpClient.Builder) -> OkHttpClient.Builder)?) {
        this.clientConfig = config
    }

    fun retrofit(config: ((Retrofit.Builder) -> Retrofit.Builder)?) {
        this.retrofitConfig = config
    }
}
