package com.cymezo.OneInchPhoto.net.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Describes one request: what to call and what to do on start, response, error and at the end.
 * The callbacks may be set as properties (`request = {}`), by the short functions (`request {}`)
 * or by the setters (`setRequest {}`); all three forms set the same value.
 */
class ViewModelDsl<Response> {
    /**
     * If it is never set, reading it inside launch's try throws
     * UninitializedPropertyAccessException, which goes to onError.
     */
    lateinit var request: suspend () -> Response
    var onResponse: ((Response) -> Unit)? = null
    /**
     * launch ignores the Boolean these callbacks return.
     */
    var onStart: (() -> Boolean?)? = null
    var onError: (suspend (Exception) -> Boolean?)? = null
    var onFinally: (() -> Boolean?)? = null

    /**
     * request and onRequest both set the same request value.
     */
    fun request(block: suspend () -> Response) { request = block }
    fun onRequest(block: suspend () -> Response) { request = block }
    fun onResponse(block: (Response) -> Unit) { onResponse = block }
    fun onStart(block: () -> Boolean?) { onStart = block }
    fun onError(block: suspend (Exception) -> Boolean?) { onError = block }
    fun onFinally(block: () -> Boolean?) { onFinally = block }

    /**
     * JvmName keeps these from clashing on the JVM with the properties' generated setters, which
     * have the same signature.
     */
    @JvmName("setRequestBlock") fun setRequest(block: suspend () -> Response) { request = block }
    @JvmName("setOnResponseBlock") fun setOnResponse(block: (Response) -> Unit) { onResponse = block }
    @JvmName("setOnStartBlock") fun setOnStart(block: () -> Boolean?) { onStart = block }
    @JvmName("setOnErrorBlock") fun setOnError(block: suspend (Exception) -> Boolean?) { onError = block }
    @JvmName("setOnFinallyBlock") fun setOnFinally(block: () -> Boolean?) { onFinally = block }

    /** Runs onStart, then the request and onResponse, or onError when it throws; onFinally last. */
    fun launch(scope: CoroutineScope): Job = scope.launch {
        // Outside the try, so an exception here skips the request and onFinally.
        onStart?.invoke()
        try {
            val response = request()
            onResponse?.invoke(response)
        } catch (e: Exception) {
            onError?.invoke(e)
        } finally {
            // Runs even when onResponse or onError throws.
            onFinally?.invoke()
        }
    }
}
