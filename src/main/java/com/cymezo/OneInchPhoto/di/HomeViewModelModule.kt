/*
 * Registers HomeViewModel with Koin's viewModel DSL, so instances follow the Android ViewModel
 * lifecycle of their owner.
 */
package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.ui.fragment.home.HomeViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val homeViewModel = module{
    viewModel { HomeViewModel() }
}
