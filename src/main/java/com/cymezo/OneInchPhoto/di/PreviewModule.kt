/*
 * Registers PreviewViewModel with Koin, built through the PreviewViewModelFactory definition
 * instead of an inline constructor lambda.
 */
package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.viewModel.PreviewViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

internal val previewViewModel =
    module {
        viewModel<PreviewViewModel>(definition = PreviewViewModelFactory)
    }
