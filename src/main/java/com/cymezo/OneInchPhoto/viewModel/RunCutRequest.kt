/*
 * Sets up one poll of a cut task on the DSL it receives. The request fetches the task by its id.
 * The response handler records the outcome once in the view model's shared result list. The final
 * step reports a timeout on one tick.
 */
package com.cymezo.OneInchPhoto.viewModel

import com.cymezo.OneInchPhoto.data.Constants
import com.cymezo.OneInchPhoto.data.CutResponseBean
import com.cymezo.OneInchPhoto.data.IdCutResponstAwaitBean
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl
import com.cymezo.OneInchPhoto.utils.Logger
import com.cymezo.OneInchPhoto.utils.ProgressDialogUtil

/**
 * The shared finished flag keeps a late response from adding a second result for the same task.
 */
internal class RunCutRequest(
    private val outer: StartLoopConsumer,
    private val tick: Long?
) : (ViewModelDsl<CutResponseBean>) -> Unit {

    override fun invoke(receiver: ViewModelDsl<CutResponseBean>) {

        receiver.run {

            onStart = AlwaysTrueCondition

            // The API and task id are read through the consumer, so every tick polls the same
            // task.
            request = { outer.viewModel.api.getCutTask(outer.response.task_id) }

            onResponse = { bean: CutResponseBean ->

                Logger.error("请求到结果了")

                if (bean.code == Constants.HTTP_SUCCESS && !outer.finished.element) {

                    // Emits 1 on the shared subject to signal that this task reached a result.
                    outer.subject.onNext(1)

                    outer.finished.element = true

                    Logger.error("sssss:::制作成功了")

                    // The list is shared by all tasks in the batch and fills in the order
                    // responses arrive, so the index records which task each bean belongs to.
                    outer.viewModel.cutResultList.add(IdCutResponstAwaitBean(outer.index, bean))

                    // Publishes only once every task has added a result. For example, with a total
                    // of 3, the first two successes wait and the third posts the full list.
                    if (outer.viewModel.cutResultList.size == outer.total) {

                        outer.viewModel.idCutResults.postValue(outer.viewModel.cutResultList)

                    }

                } else if (bean.code != 482 && !outer.finished.element) {
                    // Code 482 leaves the task unfinished so the next tick polls again.

                    ProgressDialogUtil.instance.dismissDialog()

                    outer.subject.onNext(1)

                    outer.finished.element = true

                    outer.viewModel.cutResultList.add(IdCutResponstAwaitBean(outer.index, bean))

                    // A failure posts the list right away, even while other tasks are pending, so
                    // observers can receive fewer than total entries.
                    outer.viewModel.idCutResults.postValue(outer.viewModel.cutResultList)

                }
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
