/*
 * Checks the Request singleton's HTTP setup against MockWebServer instances: the headers on each
 * call, when resetBaseUrl rebuilds the client, and what survives a second init. Request keeps its
 * state between calls, so every test calls init with its own server first. Each call has a
 * response queued beforehand, and takeRequest then shows what the client actually sent.
 */
package com.cymezo.OneInchPhoto.net.handler

import org.robolectric.RuntimeEnvironment
import com.cymezo.OneInchPhoto.AppConfig
import com.cymezo.OneInchPhoto.StandInTest
import com.cymezo.OneInchPhoto.api.ApiService
import com.cymezo.OneInchPhoto.utils.AppPreferences
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestTest : StandInTest() {
    /**
     * A successful user_key body, so getUserKey parses without error.
     */
    private val userKey = """{"code":200,"user_id":"1","user_key":"k"}"""

    /**
     * Queues one such response; without a queued response the server would leave the call waiting.
     */
    private fun MockWebServer.answering(): MockWebServer = apply { enqueue(MockResponse().setBody(userKey)) }

    @Test
    fun everyRequestCarriesTheFixedHeadersAndTheStoredUserKey() {
        val api = MockWebServer().answering()
        // Stored in AppPreferences before init, so the User-Key header has to come from the stored
        // preference.
        AppPreferences().userIdKey = "stored-key"
        Request.init(RuntimeEnvironment.getApplication(), api.url("/api/").toString())
        runBlocking { Request.apiService(ApiService::class.java).getUserKey() }

        val sent = api.takeRequest()
        assertEquals("/api/user_key", sent.path)
        assertEquals("stored-key", sent.getHeader("User-Key"))
        assertEquals("YOUR_APP_KEY", sent.getHeader("App-Key"))
        assertEquals("2.2.4", sent.getHeader("Software-Version"))
        assertEquals("application/json", sent.getHeader("Accept"))
        // A second call on the same client checks that a body holding only a code still parses.
        api.enqueue(MockResponse().setBody("""{"code":200}"""))
        assertEquals(200, runBlocking { Request.apiService(ApiService::class.java).getPersonalInfoExcel() }.code)
        api.shutdown()
    }

    @Test
    fun resetBaseUrlRefusesABlankUrlAndRebuildsOnlyOnAChange() {
        val first = MockWebServer()
        val second = MockWebServer().answering()
        Request.init(RuntimeEnvironment.getApplication(), first.url("/").toString())

        // A blank URL throws, the current URL returns false, and a different one returns true; the
        // next request then reaching only the second server shows the rebuilt client is used.
        assertThrows(IllegalStateException::class.java) { Request.resetBaseUrl(" ") }
        assertFalse(Request.resetBaseUrl(first.url("/").toString()))
        assertTrue(Request.resetBaseUrl(second.url("/").toString()))
        runBlocking { Request.apiService(ApiService::class.java).getUserKey() }
        assertEquals(1, second.requestCount)
        assertEquals(0, first.requestCount)
        first.shutdown()
        second.shutdown()
    }

    @Test
    fun theUserKeyAndAddedHeadersOutliveASecondInitAndABaseUrlChange() {
        val first = MockWebServer().answering()
        val second = MockWebServer().answering()
        AppConfig.setUserId("signed-in")
        // init runs twice and the base URL changes afterwards, yet the value set through
        // AppConfig.setUserId and the header added with putHead must still reach the second
        // server.
        Request.init(RuntimeEnvironment.getApplication(), first.url("/").toString())
        Request.init(RuntimeEnvironment.getApplication(), first.url("/").toString())
        Request.putHead("X-Trace", "t-1")
        Request.resetBaseUrl(second.url("/").toString())
        runBlocking { Request.apiService(ApiService::class.java).getUserKey() }
        val sent = second.takeRequest()
        assertEquals("signed-in", sent.getHeader("User-Key"))
        assertEquals("t-1", sent.getHeader("X-Trace"))
        first.shutdown()
        second.shutdown()
    }
}
