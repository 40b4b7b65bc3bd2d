/*
 * Registers ProductViewModel with Koin, so each ViewModel owner that resolves it gets a
 * no-argument instance.
 */
package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.viewModel.ProductViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

internal val productViewModel =
    module {
        viewModel { ProductViewModel() }
    }
