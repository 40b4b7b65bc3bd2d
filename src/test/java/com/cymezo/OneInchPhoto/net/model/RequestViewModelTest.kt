/*
 * Exercises BaseViewModel's launch and apiLiveData with requests that return or throw, watching
 * apiLoading, apiException and the toasts shown. Probe only makes apiLiveData callable from the
 * test. Requests finish later on the main looper, so every check waits through waitUntil before
 * asserting.
 */
package com.cymezo.OneInchPhoto.net.model

import androidx.lifecycle.Observer
import com.cymezo.OneInchPhoto.StandInTest
import com.cymezo.OneInchPhoto.base.BaseViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

@RunWith(RobolectricTestRunner::class)
class RequestViewModelTest : StandInTest() {

    class Probe : BaseViewModel() {
        fun live(request: suspend () -> String) = apiLiveData(request = request)
    }

    @Test
    fun defaultHandlersRunUnlessACallbackReturnsTrue() {
        val model = Probe()
        model.launch<String> {
            request = { "ok" }
            // Returning false keeps the default handling, and apiLoading ending false shows the
            // default finally step ran.
            onStart = { false }
        }
        waitUntil { model.apiLoading.value == false }

        var finished = false
        // Cleared to null so that any write by a default handler would show up.
        model.apiLoading.value = null
        model.launch<String> {
            request = { throw IOException("x") }
            // Every callback returns true, so no default runs: loading stays null, no exception is
            // posted and no toast appears.
            onStart = { true }
            onError = { true }
            onFinally = { finished = true; true }
        }
        waitUntil { finished }
        assertNull(model.apiLoading.value)
        assertNull(model.apiException.value)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun eachErrorKindGivesItsMessage() {
        val model = Probe()
        val expected = mapOf(
            SocketTimeoutException() to "连接超时，请重试！",
            SocketException() to "网络异常，请重试！",
            UnknownHostException() to "请检查网络连接后重试！",
            IllegalStateException() to "未知异常，请确保网络后重试！"
        )
        // Waits on the identity of the posted exception, so each message is read after its own
        // failure; loading must end false each time.
        expected.forEach { (error, message) ->
            model.launch<String> { request = { throw error } }
            waitUntil { model.apiException.value === error }
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            assertEquals(false, model.apiLoading.value)
        }
    }

    @Test
    fun apiLiveDataEmitsLoadingThenResponseOrErrorThenIdle() {
        val model = Probe()
        val failure = IOException("down")
        listOf<suspend () -> String>({ "done" }, { throw failure }).forEach { call ->
            val seen = mutableListOf<Result<String>>()
            model.live(call).observeForever(Observer { seen.add(it) })
            waitUntil { seen.lastOrNull() is Result.Idle }
            // Exactly three emissions, Loading, then the value or the error, then Idle, for both
            // the returning and the throwing request.
            assertEquals(3, seen.size)
            assert(seen[0] is Result.Loading)
            when (val middle = seen[1]) {
                is Result.Response -> assertEquals("done", middle.value)
                is Result.Error -> assertEquals(failure, middle.e)
                else -> throw AssertionError("unexpected $middle")
            }
        }
    }
}
