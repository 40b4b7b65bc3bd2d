/*
 * Registers PayViewModel on the given Koin Module through the androidx viewModel DSL, with
 * PayViewModelFactory as the definition.
 */
package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.viewModel.PayViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

internal object PayViewModelModule : Function1<Module, Unit>{
    override fun invoke(module: Module) {
        module.definePayViewModel()
    }
}

private fun Module.definePayViewModel() {
    viewModel<PayViewModel>(definition = PayViewModelFactory)
}
