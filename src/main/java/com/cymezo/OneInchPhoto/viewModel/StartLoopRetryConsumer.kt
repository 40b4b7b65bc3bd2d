/*
 * An RxJava Consumer called with each tick number. It logs the attempt, then launches a new retry
 * cut request for that tick, sharing this task, finished flag and subject.
 */
package com.cymezo.OneInchPhoto.viewModel

import com.cymezo.OneInchPhoto.data.TaskIdResponse
import com.cymezo.OneInchPhoto.utils.Logger
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import kotlin.jvm.internal.Ref

internal class StartLoopRetryConsumer(
    val viewModel: PreviewViewModel,
    val response: TaskIdResponse,
    val finished: Ref.BooleanRef,
    val subject: BehaviorSubject<Int>
) : Consumer<Long> {

    override fun accept(tick: Long?) {

        Logger.error("sss:::请求" + tick.toString() + "次")

        viewModel.launchCut(RunCutRequestRetry(this, tick))

    }
}
