/*
 * Holds shared status, orientation and request/result values, plus RxJava helpers that run
 * upstream work on an executor's threads and deliver emissions on the Android main thread. The
 * extension schedule, the setThreads transformer (fixed to cacheExecutor) and
 * subscribeOnNextConsumerAndErrorConsumer all apply that same subscribeOn/observeOn pair.
 */
package com.cymezo.OneInchPhoto.data

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object Constants {


    const val HTTP_SUCCESS = 200

  const val SCREEN_ORIENTATION_0 = 0
  const val SCREEN_ORIENTATION_90 = 90
  /**
   * The 270 orientation is stored as -90, not 270.
   */
  const val SCREEN_ORIENTATION_270 = -90

   const val ORDER_DETAIL_REQUESTCODE = 111
    const val ORDER_DETAIL_RESULTCODE = 112

    /**
     * A cached pool starts threads on demand and reuses idle ones, so concurrent streams don't
     * queue behind each other.
     */
    val cacheExecutor: Executor = Executors.newCachedThreadPool()
    fun <T : Any?> Observable<T>.schedule(executor : Executor) : Observable<T>{
        return   this.subscribeOn(Schedulers.from(executor)).observeOn(AndroidSchedulers.mainThread())
    }
    fun <T> setThreads(): ObservableTransformer<T, T>{
        return ObservableTransformer { observable ->
            observable.subscribeOn(Schedulers.from(cacheExecutor))
                .observeOn(AndroidSchedulers.mainThread())

        }
    }
    fun <T> Observable<T>.subscribeOnNextConsumerAndErrorConsumer(executor : Executor,next: Consumer<T>, error: Consumer<Throwable>): Disposable {
        return this.schedule(executor).subscribe(next,error)
    }
}
