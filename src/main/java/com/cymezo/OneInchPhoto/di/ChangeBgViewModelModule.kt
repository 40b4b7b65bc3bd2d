/*
 * Registers ChangeBgViewModel with Koin's viewModel DSL, so instances follow the Android ViewModel
 * lifecycle of their owner.
 */
package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.viewModel.ChangeBgViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val changeBgViewModel = module{
    viewModel { ChangeBgViewModel() }
}
