/*
 * Supplies MainViewModel to Koin. This object matches Koin's definition shape of Scope plus
 * DefinitionParameters and delegates to a private builder that calls the no-argument constructor.
 */
package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.viewModel.MainViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MainViewModelFactory : Function2<Scope, DefinitionParameters, MainViewModel> {
    override fun invoke(scope: Scope, parametersSet: DefinitionParameters): MainViewModel =
        createMainViewModel(scope, parametersSet)
}

private fun createMainViewModel(scope: Scope, parametersSet: DefinitionParameters): MainViewModel =
    MainViewModel()
