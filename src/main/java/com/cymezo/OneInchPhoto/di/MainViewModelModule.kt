/*
 * Registers MainViewModel on the Module passed to invoke through Koin's androidx viewModel DSL,
 * using MainViewModelFactory to create instances.
 */
package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.viewModel.MainViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

internal object MainViewModelModule : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        module.defineMainViewModel()
    }
}

private fun Module.defineMainViewModel() {
    viewModel<MainViewModel>(definition = MainViewModelFactory)
}
