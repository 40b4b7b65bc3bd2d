package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.viewModel.WebViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

internal val webViewModel =
    module {
        // WebViewModel is created once per owner and kept across configuration changes.
        viewModel { WebViewModel() }
    }
