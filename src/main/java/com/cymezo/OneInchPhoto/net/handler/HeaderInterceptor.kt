/*
 * Adds each stored header to every outgoing request before passing it down the chain. The map is
 * concurrent, so headers can be added while requests run, and both put methods return the
 * interceptor for chaining.
 */
package com.cymezo.OneInchPhoto.net.handler

import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.ConcurrentHashMap

class HeaderInterceptor : Interceptor {
    private val headers = ConcurrentHashMap<String, String>()

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        for ((key, value) in headers) {
            // addHeader appends rather than replaces, so a key already on the request ends up with
            // two values.
            builder.addHeader(key, value)
        }

        return chain.proceed(builder.build())
    }

    fun putHeader(key: String, value: String) = apply {
        headers[key] = value
    }

    fun putHeaders(headers: HashMap<String, String>) = apply {
        this.headers.putAll(headers)
    }
}
