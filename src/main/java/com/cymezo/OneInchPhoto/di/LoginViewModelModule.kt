/*
 * Registers LoginViewModel on a given Koin Module through the androidx viewModel DSL, with
 * LoginViewModelFactory supplying each new instance.
 */
package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.viewModel.LoginViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

internal object LoginViewModelModule : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        module.defineLoginViewModel()
    }
}

private fun Module.defineLoginViewModel() {
    viewModel<LoginViewModel>(definition = LoginViewModelFactory)
}
