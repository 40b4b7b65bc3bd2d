/*
 * Registers SpecInfoViewModel with Koin, built without arguments for each ViewModel owner.
 */
package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.viewModel.SpecInfoViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

internal val specInfoViewModel =
    module {
        viewModel { SpecInfoViewModel() }
    }
