/*
 * Registers CropViewModel with Koin's viewModel DSL, tying each instance to its owner's ViewModel
 * lifecycle.
 */
package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.viewModel.CropViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val cropViewModel = module{
    viewModel { CropViewModel() }
}
