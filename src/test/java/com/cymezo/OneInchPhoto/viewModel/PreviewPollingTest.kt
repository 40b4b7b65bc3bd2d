/*
 * Tests the cut-out polling of PreviewViewModel. RxJava's computation and io schedulers are
 * replaced with one TestScheduler, so poll intervals pass only when the test moves the clock.
 * Polls are counted from "Leqi" log lines: ticks() counts requests sent, and "请求到结果了" lines count
 * answers. pollUntil() advances only once every sent poll is answered, and later() then runs ten
 * more seconds to show polling has stopped. The server's files are seeded before each test and its
 * busyPolls value is put back afterwards.
 */
package com.cymezo.OneInchPhoto.viewModel

import com.cymezo.OneInchPhoto.StandInTest
import com.cymezo.OneInchPhoto.data.CustomParams
import com.cymezo.OneInchPhoto.data.TaskIdResponse
import com.cymezo.baselibrary.model.BeautyLevelBean
import android.os.Looper
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import io.reactivex.subjects.BehaviorSubject
import kotlin.jvm.internal.Ref
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The cut-out polls of the preview step, on a test clock: 500 ms a tick, 20 s at most. */
@RunWith(RobolectricTestRunner::class)
class PreviewPollingTest : StandInTest() {
    private val clock = TestScheduler()
    private val model by lazy { PreviewViewModel() }
    private val key = "orig-polling-test"

    @Before
    fun useTestClock() {
        // Both handlers return the same clock, so work on either scheduler runs only as the test
        // advances it.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        RxJavaPlugins.setIoSchedulerHandler { clock }
        // Seeds the photo under key so requests naming it find a file.
        server.files[key] = "photo".toByteArray()
    }

    @After
    fun resetClock() {
        // Restores the real schedulers and sets busyPolls back to 1, after the timeout test raised
        // it.
        RxJavaPlugins.reset()
        server.busyPolls = 1
    }

    private fun logs(prefix: String) = ShadowLog.getLogsForTag("Leqi").count { it.msg.startsWith(prefix) }
    private fun ticks() = logs("sss:::请求")

    /** Moves the clock on a tick at a time, once the last poll was answered, until the condition holds. */
    private fun pollUntil(condition: () -> Boolean) = waitUntil(30000) {
        val done = condition()
        // Advancing while a reply is still pending could fire the next poll early and skew the
        // counts.
        if (!done && logs("请求到结果了") == ticks()) clock.advanceTimeBy(500, TimeUnit.MILLISECONDS)
        done
    }

    /** Ten more seconds on the clock, with the main looper run. */
    private fun later() = repeat(20) {
        clock.advanceTimeBy(500, TimeUnit.MILLISECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun hdCutStopsOnTheFirst200() {
        model.requestBeautyHd(BeautyLevelBean(), key, 1, emptyList(), CustomParams())
        pollUntil { model.cutResultLive.value != null }
        assertEquals(200, model.cutResultLive.value!!.code)
        later()
        // Exactly two polls were sent, and none after the 200.
        assertEquals(2, ticks())
    }

    @Test
    fun batchCutStopsOnAFinalCodeOtherThan482() {
        // Calls the task-created callback directly with a task id that is answered with 404. The
        // result carries index 7, and polling stops after one tick.
        PreviewViewModel.onBeautyTaskCreated(model, TaskIdResponse(200, "no-such-task"), 1, 7)
        pollUntil { model.idCutResults.value != null }
        val result = model.idCutResults.value!!.single()
        assertEquals(7, result.index)
        assertEquals(404, result.bean.code)
        later()
        assertEquals(1, ticks())

        // Two polls of one task in flight: the late failure adds no second result
        model.cutResultList.clear()
        val polls = StartLoopConsumer(model, TaskIdResponse(200, "no-such-task"), Ref.BooleanRef(), BehaviorSubject.create(), 8, 2)
        polls.accept(1)
        polls.accept(2)
        // Three answers in total: the one from the first half of the test plus these two.
        waitUntil { logs("请求到结果了") == 3 }
        assertEquals(listOf(8), model.cutResultList.map { it.index })
    }

    @Test
    fun hdCutStopsAfterTwentySeconds() {
        server.busyPolls = Int.MAX_VALUE
        model.requestBeautyHd(BeautyLevelBean(), key, 1, emptyList(), CustomParams())
        // 39 polls, one every 500 ms, fall within 20 s, and no 40th follows.
        pollUntil { ticks() == 39 && logs("请求到结果了") == 39 }
        waitUntil { ShadowToast.getTextOfLatestToast() == "请求超时..." }
        later()
        assertEquals(39, ticks())
        // The timeout only toasts and posts no cut result.
        assertNull(model.cutResultLive.value)
    }

    @Test
    fun batchBeautyPublishesOnceEverySpecHasItsCut() {
        model.requestBeauty(BeautyLevelBean(), key, listOf(1), listOf(1, 2))
        pollUntil { model.idCutResults.value != null }
        val results = model.idCutResults.value!!
        // The indices are compared sorted, since the two cuts are not relied on to arrive in a set
        // order.
        assertEquals(listOf(1, 2), results.map { it.index }.sorted())
        assertEquals(listOf(200, 200), results.map { it.bean.code })
    }
}
