/*
 * Registers SearchViewModel with Koin, constructed with no arguments for each ViewModel owner.
 */
package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.viewModel.SearchViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

internal val searchViewModel =
    module {
        viewModel { SearchViewModel() }
    }
