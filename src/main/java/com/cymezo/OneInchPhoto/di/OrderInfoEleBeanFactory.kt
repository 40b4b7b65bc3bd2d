/*
 * Builds OrderInfoEleBean for Koin. The object fits Koin's definition signature and delegates to a
 * private function that returns a new instance from the no-argument constructor.
 */
package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.data.OrderInfoEleBean
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OrderInfoEleBeanFactory : Function2<Scope, DefinitionParameters, OrderInfoEleBean> {
    override fun invoke(scope: Scope, parametersSet: DefinitionParameters): OrderInfoEleBean =
        createOrderInfoEleBean(scope, parametersSet)
}

private fun createOrderInfoEleBean(scope: Scope, parametersSet: DefinitionParameters): OrderInfoEleBean =
    OrderInfoEleBean()
