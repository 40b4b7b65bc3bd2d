package com.cymezo.OneInchPhoto.viewModel

import com.cymezo.OneInchPhoto.data.TaskIdResponse
import com.cymezo.OneInchPhoto.utils.Logger
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import kotlin.jvm.internal.Ref

/**
 * Runs on every tick of the polling loop: logs the attempt count and polls one cut task; index and
 * total place its result among the other tasks of the batch.
 */
internal class StartLoopConsumer(
    val viewModel: PreviewViewModel,
    val response: TaskIdResponse,
    val finished: Ref.BooleanRef,
    val subject: BehaviorSubject<Int>,
    val index: Int,
    val total: Int
) : Consumer<Long> {

    override fun accept(tick: Long?) {

        Logger.error("sss:::请求" + tick.toString() + "次")

        // A new request object is built per tick so its onFinally can check that tick number.
        // Each tick issues a request, so ticks arriving quickly can overlap.
        viewModel.launchCut(RunCutRequest(this, tick))
    }
}
