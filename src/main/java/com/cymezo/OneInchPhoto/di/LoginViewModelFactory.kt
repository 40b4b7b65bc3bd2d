/*
 * Builds LoginViewModel for Koin. The object has the Scope-plus-DefinitionParameters shape of a
 * Koin definition and delegates to a private function that calls the no-argument constructor.
 */
package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.viewModel.LoginViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LoginViewModelFactory : Function2<Scope, DefinitionParameters, LoginViewModel> {
    override fun invoke(scope: Scope, parametersSet: DefinitionParameters): LoginViewModel =
        createLoginViewModel(scope, parametersSet)
}

private fun createLoginViewModel(scope: Scope, parametersSet: DefinitionParameters): LoginViewModel =
    LoginViewModel()
