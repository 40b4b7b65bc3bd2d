/*
 * Registers a Koin module that supplies WebViewModel instances via viewModel.
 */
package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.viewModel.WebViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val webViewModel = module {
    viewModel { WebViewModel() }
}
