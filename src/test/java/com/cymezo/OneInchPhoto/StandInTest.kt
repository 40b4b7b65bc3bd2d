package com.cymezo.OneInchPhoto

import android.os.Looper
import org.junit.After
import org.junit.BeforeClass
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/** Tests run the app against the stand-in server, whose URL the app reads from api.base.url. */
abstract class StandInTest {
    companion object {
        val server = StandInServer()
        /**
         * Lazy, so the server starts once per class loader, on first use, and the property is set
         * at that moment.
         */
        val baseUrl: String by lazy { server.start().also { System.setProperty("api.base.url", it) } }

        /** Each Robolectric sandbox (e.g. native graphics) has its own server: point the app at this one. */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            // Set again even when baseUrl is already computed: system properties are JVM-wide, so
            // another sandbox may have pointed them at its own server.
            System.setProperty("api.base.url", baseUrl)
        }
    }

    /** Koin and AppConfig's statics outlive a test's application: reset them. */
    @After
    fun stopApp() {
        stopKoin()
        AppConfig.setUserId("")
        AppConfig.setUserKey("")
    }

    /** Runs the main looper until the condition holds, for at most timeoutMs. */
    fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
        // The condition is checked before any idling, so one already met returns at once.
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Idling runs posted main-thread work such as LiveData updates; the sleep gives
            // background work time to finish.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
