/*
 * Plugs a BgColorRequest and a BgColorResponse, both built on the same ChangeBgViewModel, into a
 * ColorBean ViewModelDsl.
 */
package com.cymezo.OneInchPhoto.viewModel

import com.cymezo.OneInchPhoto.data.ColorBean
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl

// 背景色请求配置器，将构造 DSL 的细节封装起来
class BgColorConfigurator(private val model: ChangeBgViewModel) {
    fun configureDsl(dsl: ViewModelDsl<ColorBean>) {
        dsl.setRequest(BgColorRequest(model))
        dsl.setOnResponse(BgColorResponse(model))
    }
}
