/*
 * Creates OrderViewModel for Koin. The object takes the Scope and DefinitionParameters that Koin
 * passes to a definition and forwards them to a private function that calls the no-argument
 * constructor.
 */
package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.viewModel.OrderViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OrderViewModelFactory : Function2<Scope, DefinitionParameters, OrderViewModel> {
    override fun invoke(scope: Scope, parametersSet: DefinitionParameters): OrderViewModel =
        createOrderViewModel(scope, parametersSet)
}

private fun createOrderViewModel(scope: Scope, parametersSet: DefinitionParameters): OrderViewModel =
    OrderViewModel()
