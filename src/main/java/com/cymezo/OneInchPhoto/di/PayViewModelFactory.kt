/*
 * Supplies PayViewModel to Koin. This object matches Koin's definition shape of Scope plus
 * DefinitionParameters and hands off to a private builder that uses the no-argument constructor.
 */
package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.viewModel.PayViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PayViewModelFactory : Function2<Scope, DefinitionParameters, PayViewModel> {
    override fun invoke(scope: Scope, parametersSet: DefinitionParameters): PayViewModel =
        createPayViewModel(scope, parametersSet)
}

private fun createPayViewModel(scope: Scope, parametersSet: DefinitionParameters): PayViewModel =
    PayViewModel()
