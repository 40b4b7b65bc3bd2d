/*
 * Registers OrderViewModel on a supplied Koin Module via the androidx viewModel DSL, with
 * OrderViewModelFactory building each instance.
 */
package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.viewModel.OrderViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

internal object OrderViewModelModule : Function1<Module, Unit>{
    override fun invoke(module: Module) {
        module.defineOrderViewModel()
    }
}

private fun Module.defineOrderViewModel() {
    viewModel<OrderViewModel>(definition = OrderViewModelFactory)
}
