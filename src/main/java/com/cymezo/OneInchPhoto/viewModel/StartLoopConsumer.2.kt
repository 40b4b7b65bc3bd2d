package com.cymezo.OneInchPhoto.viewModel

import com.cymezo.OneInchPhoto.data.TaskIdResponse
import com.cymezo.OneInchPhoto.utils.Logger
import io.reactivex.functions.Consumer
import io.reactivex.subjects.a
import kotlin.jvm.internal.Ref

// Runs on every tick of the polling loop: logs the attempt count and issues the request.
class StartLoopConsumer(private val viewModel: PreviewViewModel,
                        private val response: TaskIdResponse,
                        private val ref: Ref.BooleanRef,
                        private val subject: a<Any>) : Consumer<Long> {
    /**
     * The tick value l is passed straight to CutRequest as the attempt number; ref and subject are
     * held but never read here.
     */
    override fun accept(l: Long?) {
        Logger.error("sss:::请求${l}次")
        // Each tick issues a request, so ticks arriving quickly can overlap.
        viewModel.CutRequest(response, l)
    }
}
