package com.cymezo.OneInchPhoto.ui.fragment.setting

import com.cymezo.OneInchPhoto.data.ProblemResponseBean
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl

// Fetches the common problems and posts the result into the view model's problem data.
class ProblemsBlock(private val model: SettingViewModel) :
    (ViewModelDsl<ProblemResponseBean>) -> Unit {
    /**
     * Called by launch with the DSL. It only registers the handlers, and the request runs when the
     * DSL executes it.
     */
    override fun invoke(dsl: ViewModelDsl<ProblemResponseBean>) {
        requestProblems(dsl)
    }

    private fun requestProblems(receiver: ViewModelDsl<ProblemResponseBean>) {
        receiver.setRequest {
            // The "common_problem" key selects which problem set the repository fetches; changing
            // it changes what the settings screen lists.
            model.api.getProblem("common_problem")
        }
        // The response is passed through unchanged to the view model's problem data for observers.
        receiver.setOnResponse {
            // postValue may be called off the main thread. Observers see the value on the main
            // thread.
            model.problemBean.postValue(it)
        }

    }
}
