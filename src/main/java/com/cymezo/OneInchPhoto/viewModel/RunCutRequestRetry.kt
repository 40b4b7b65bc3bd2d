/*
 * Sets up one poll of a single cut task and posts each outcome straight to cutResultLive instead
 * of collecting it into a list. The shared finished flag lets only the first success, non-482
 * failure or request error post a bean. Later responses are ignored.
 */
package com.cymezo.OneInchPhoto.viewModel

import com.cymezo.OneInchPhoto.data.Constants
import com.cymezo.OneInchPhoto.data.CutResponseBean
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl
import com.cymezo.OneInchPhoto.utils.Logger
import com.cymezo.OneInchPhoto.utils.ProgressDialogUtil

internal class RunCutRequestRetry(
    private val outer: StartLoopRetryConsumer,
    private val tick: Long?
) : (ViewModelDsl<CutResponseBean>) -> Unit {

    override fun invoke(receiver: ViewModelDsl<CutResponseBean>) {

        receiver.run {

            onStart = AlwaysTrueConditionRetry

            request = { outer.viewModel.api.getCutTask(outer.response.task_id) }

            onResponse = { bean: CutResponseBean ->

                Logger.error("请求到结果了")

                if (bean.code == Constants.HTTP_SUCCESS && !outer.finished.element) {

                    outer.subject.onNext(1)

                    outer.finished.element = true

                    Logger.error("sssss:::制作成功了")

                    // Posts only this bean, because a single task has no batch to wait for.
                    outer.viewModel.cutResultLive.postValue(bean)


                } else if (bean.code != 482 && !outer.finished.element) {
                    // Code 482 leaves the task unfinished so the next tick polls again.

                    ProgressDialogUtil.instance.dismissDialog()

                    outer.subject.onNext(1)

                    outer.finished.element = true

                    // Failures go to the same LiveData as successes, so observers must tell them
                    // apart by the bean's code.
                    outer.viewModel.cutResultLive.postValue(bean)

                }
            }

            // A request error before any result is reported as a result with code 404, so observers
            // handle it like a failed response.
            onError = {

                outer.subject.onNext(1)

                if (!outer.finished.element) {

                    // Unlike the response branches, this handler signals the subject above on
                    // every error, even after the task has finished.
                    outer.finished.element = true

                    // This bean carries only the error code. Its other fields stay as the
                    // constructor leaves them.
                    val bean = CutResponseBean()

                    bean.code = 404

                    outer.viewModel.cutResultLive.postValue(bean)
                }

                true
            }

            onFinally = {

                // Tick 38 is treated as a timeout.
                if (tick != null && tick == 38L) {

                    ProgressDialogUtil.instance.dismissDialog()

                    Logger.toastNormal("请求超时...")

                }

                true
            }

        }
    }


}
