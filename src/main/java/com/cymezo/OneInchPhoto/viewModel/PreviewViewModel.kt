/*
 * Runs the preview step's requests through BaseViewModel's launch and publishes their results as
 * LiveData. The beauty and HD cut requests create server tasks, which the companion's startLoop
 * then polls on an interval. The consumer built for each task writes results back into this model
 * and stops the polling. Beauty results build up in cutResultList until the batch is complete.
 */
package com.cymezo.OneInchPhoto.viewModel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.cymezo.OneInchPhoto.base.BaseViewModel
import com.cymezo.OneInchPhoto.data.CustomParams
import com.cymezo.OneInchPhoto.data.CutResponseBean
import com.cymezo.OneInchPhoto.data.IdCutResponstAwaitBean
import com.cymezo.OneInchPhoto.data.PlatformBean
import com.cymezo.OneInchPhoto.data.SmudgResponseBean
import com.cymezo.OneInchPhoto.data.TaskIdResponse
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl
import com.cymezo.baselibrary.model.BeautyLevelBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import okhttp3.RequestBody
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * The preview step: beauty and HD cut tasks (polled until done), serial numbers for the edited
 * photos and print-platform keys.
 */
class PreviewViewModel : BaseViewModel() {
    /**
     * These are created on first use from their factories. textOrderResult and platform are
     * private, so they are reached through smudgeResult and platformResult.
     */
    val orderResultLiveData by lazy(SmudgResponseBeanFactory)
    val orderResultsLiveData by lazy(ListSmudgResponseBeanProvider)
    private val textOrderResult by lazy(TextBeanProvider)
    private val platform by lazy(PlatformResultLiveDataFactory)

    /** Print-platform keys per entry index, in the order of that entry's serial numbers. */
    val printPlatforms by lazy { MutableLiveData<HashMap<Int, ArrayList<PlatformBean>>>() }

    /** Results of the current beauty batch; published whole through idCutResults. */
    val cutResultList: MutableList<IdCutResponstAwaitBean> = ArrayList()
    /**
     * This receives cutResultList once the batch is complete.
     */
    val idCutResults by lazy { MutableLiveData<MutableList<IdCutResponstAwaitBean>>() }
    /**
     * This receives the result of an HD cut.
     */
    val cutResultLive by lazy { MutableLiveData<CutResponseBean>() }

    fun smudgeResult(): MutableLiveData<SmudgResponseBean> = textOrderResult

    fun platformResult(): MutableLiveData<PlatformBean> = platform

    /**
     * Lets a caller run a cut request it configures itself through the DSL.
     */
    fun launchCut(block: (ViewModelDsl<CutResponseBean>) -> Unit) = launch(block)

    /** One cut task per spec id; idCutResults gets the list once every spec has a result. */
    fun requestBeauty(beautyLevel: BeautyLevelBean, key: String, clothesId: List<Int>, specId: List<Int>) {
        // The list is cleared first so results from an earlier batch do not mix into the new one.
        cutResultList.clear()
        // Each launch gets the full spec list as well as its own id.
        specId.forEach { launch(BeautyRequestConfig(it, this, beautyLevel, key, clothesId, specId)) }
    }

    /** The HD cut of one spec; the result arrives in cutResultLive. */
    fun requestBeautyHd(beautyLevel: BeautyLevelBean, key: String, specId: Int, clothesId: List<Int>, customParams: CustomParams) =
        launch(BeautyResponseHdBlock(this, beautyLevel, key, specId, clothesId, customParams))

    fun makeOrder(specId: Int, imageKey: String, key: String, text: String, extra: List<String>, customParams: CustomParams) =
        launch(MakeOrderBlock(this, specId, imageKey, key, text, extra, customParams))

    /**
     * The empty list is a fresh accumulator for this call.
     */
    fun makeOrders(imageKeys: List<String>, specId: Int, key: String, text: String) =
        launch(MakeOrderPrintBlock(this, imageKeys, specId, key, text, ArrayList()))

    fun makeTextOrder(specId: Int, imageKey: String, key: String, text: String) =
        launch(MakeTextOrderBlock(this, specId, imageKey, key, text))

    fun requestPlatform(requestBody: RequestBody) = launch(PlatformBlock(this, requestBody))

    /**
     * The index tells savePrintPlatforms which entry the keys belong to.
     */
    fun requestPrintPlatforms(serialNumber: List<String>, backNumber: Int, index: Int) =
        launch(PrintPlatformBlock(this, serialNumber, backNumber, ArrayList(), index))

    fun savePrintPlatforms(platforms: ArrayList<PlatformBean>, index: Int, serialNumber: List<String>) {
        // This merges into the existing map, replacing only this index, then sets the value again
        // so observers fire. For example, {0: [a]} with index 1 and [b] becomes {0: [a], 1: [b]}.
        printPlatforms.value = (printPlatforms.value ?: HashMap()).apply { put(index, platforms) }
    }

    companion object {
        /**
         * Polls a beauty task; the consumer also gets the spec id and the batch total.
         */
        fun onBeautyTaskCreated(model: PreviewViewModel, response: TaskIdResponse, total: Int, id: Int) =
            startLoop { subject, finished -> StartLoopConsumer(model, response, finished, subject, id, total) }

        /**
         * Polls an HD task.
         */
        fun onHdTaskCreated(model: PreviewViewModel, response: TaskIdResponse) =
            startLoop { subject, finished -> StartLoopRetryConsumer(model, response, finished, subject) }

        // Polls every 500 ms for at most 20 s, until the consumer sends the stop signal
        @SuppressLint("CheckResult")
        private fun startLoop(consumer: (BehaviorSubject<Int>, Ref.BooleanRef) -> Consumer<Long>) {
            // Any value the consumer pushes into the subject ends the polling at once through
            // takeUntil(subject).
            val subject = BehaviorSubject.create<Int>()
            // Ticks are made on an io thread and observed on the main thread, so the consumer may
            // set LiveData directly. The timer ends the stream after about 40 ticks. Each loop
            // gets its own subject and BooleanRef, so concurrent polls share no state.
            Observable.interval(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(Observable.timer(20, TimeUnit.SECONDS))
                .takeUntil(subject)
                .subscribe(consumer(subject, Ref.BooleanRef()))
        }
    }
}
