/*
 * Runs network requests for subclasses and reports their progress through the shared apiLoading
 * and apiException LiveData. apiDSL and apiCallback both hand a configured ViewModelDsl to api,
 * which launches it in viewModelScope. Their start, error and finally callbacks fall back to the
 * overridable onApiStart, onApiError and onApiFinally hooks. apiLiveData instead exposes the
 * request as a LiveData stream of Result states. The default error hook clears loading, dismisses
 * the progress dialog and toasts a message chosen by exception type.
 */
package com.cymezo.OneInchPhoto.net.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.cymezo.OneInchPhoto.utils.Logger
import com.cymezo.OneInchPhoto.utils.ProgressDialogUtil
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class RequestViewModel : ViewModel() {
    /**
     * Set true by onApiStart and false by onApiError and onApiFinally; subclasses may override it.
     */
    open val apiLoading = MutableLiveData<Boolean>()

    open val apiException = MutableLiveData<Throwable>()

    /**
     * Builds a single ViewModelDsl from the block and launches it with viewModelScope.
     */
    private fun <Response> api(apiDSL: ViewModelDsl<Response>.() -> Unit) {
        ViewModelDsl<Response>().apply(apiDSL).launch(viewModelScope)
    }

    // Each callback falls back to the default handler unless it returns true.
    protected fun <Response> apiDSL(apiDSL: ViewModelDsl<Response>.() -> Unit) {
        api<Response> {
            // Each handler applies the caller's block to a fresh ViewModelDsl and reads one field
            // from it, so the block runs again for every event and any side effects in it repeat.
            request = {
                ViewModelDsl<Response>().apply(apiDSL).request()
            }
            onResponse = {
                ViewModelDsl<Response>().apply(apiDSL).onResponse?.invoke(it)
            }
            // A true result skips the default hook. False or null (no handler set) makes takeIf
            // yield null, so the elvis calls onApiStart. The caller's raw result, possibly null,
            // is returned.
            onStart = {
                val result = ViewModelDsl<Response>().apply(apiDSL).onStart?.invoke()
                result.takeIf { result ?: false } ?: onApiStart()
                result
            }
            onError = {
                val result = ViewModelDsl<Response>().apply(apiDSL).onError?.invoke(it)
                result.takeIf { result ?: false } ?: onApiError(it)
                result
            }
            onFinally = {
                val result = ViewModelDsl<Response>().apply(apiDSL).onFinally?.invoke()
                result.takeIf { result ?: false } ?: onApiFinally()
                result
            }
        }
    }

    @JvmOverloads
    protected fun <Response> apiCallback(
        request: suspend () -> Response,
        onResponse: (Response) -> Unit,
        onStart: (() -> Boolean)? = null,
        onError: ((Exception) -> Boolean)? = null,
        onFinally: (() -> Boolean)? = null
    ) {
        api<Response> {
            this.request = { request() }
            this.onResponse = {
                onResponse(it)
            }
            // Unlike apiDSL, this wrapper returns false whatever the caller's callback returned;
            // the callback's true only skips onApiStart.
            this.onStart = {
                onStart?.invoke().takeIf { result ->
                    result ?: false
                } ?: onApiStart()
                false
            }
            this.onError = {
                onError?.invoke(it).takeIf { previous ->
                    previous ?: false
                } ?: onApiError(it)
                false
            }
            this.onFinally = {
                onFinally?.invoke().takeIf { result ->
                    result ?: false
                } ?: onApiFinally()
                false
            }
        }
    }

    /**
     * Emits Loading, then Response or Error, and always Idle last. liveData cancels the block if
     * it stays unobserved for timeoutInMs, 3000 ms by default.
     */
    protected fun <Response> apiLiveData(
        context: CoroutineContext = EmptyCoroutineContext,
        timeoutInMs: Long = 3000L,
        request: suspend () -> Response
    ): LiveData<Result<Response>> = liveData(context, timeoutInMs) {
        emit(Result.Loading())
        try {
            // Only the request runs on Dispatchers.IO; the emits stay on the liveData block's
            // context.
            val response = withContext(Dispatchers.IO) {
                Result.Response(request())
            }
            emit(response)
        } catch (e: Exception) {
            e.printStackTrace()
            emit(Result.Error(e))
        } finally {
            emit(Result.Idle())
        }
    }

    protected open fun onApiStart() {
        apiLoading.value = true
    }

    protected open fun onApiError(e: Exception?) {
        // Assigning value is setValue, which LiveData allows only on the main thread, so these
        // hooks must be called there.
        apiLoading.value = false
        apiException.value = e
        ProgressDialogUtil.instance.dismissDialog()

        // A null exception matches no type and falls to the generic last message.
        when (e) {
            is SocketTimeoutException -> {
                Logger.toastNormal("连接超时，请重试！")
            }
            is SocketException -> {
                Logger.toastNormal("网络异常，请重试！")
            }
            is UnknownHostException -> {
                Logger.toastNormal("请检查网络连接后重试！")
            }
            else -> {
                Logger.toastNormal("未知异常，请确保网络后重试！")
            }
        }
    }

    protected open fun onApiFinally() {
        apiLoading.value = false
    }
}
