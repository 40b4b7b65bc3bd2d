/*
 * Declares Koin dependency-injection modules and collects them into appModule, the list handed to
 * Koin when the app starts.
 */
package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.data.AdverBean
import com.cymezo.OneInchPhoto.data.ColorBean
import com.cymezo.OneInchPhoto.viewModel.CameraViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val mainViewModel = module(moduleDeclaration = MainViewModelModule)
val loginViewModel = module(moduleDeclaration = LoginViewModelModule)
/**
 * Registered with viewModel so Koin creates CameraViewModel through the Android ViewModel
 * mechanism, keeping one instance per owner across configuration changes.
 */
val cameraViewModel = module { viewModel { CameraViewModel() } }
val payViewModel = module(moduleDeclaration = PayViewModelModule)
val orderViewModel = module(moduleDeclaration = OrderViewModelModule)
val orderInfoEleBean = module(moduleDeclaration = OrderInfoEleBeanModule)
/**
 * single makes every injection share one AdverBean instance for the app's lifetime.
 */
val banner = module { single { AdverBean() } }
val bgColors = module { single { ColorBean() } }
/**
 * A module left out of this list contributes no definitions when the list is loaded.
 */
val appModule: List<Module> = listOf(
    mainViewModel, homeViewModel, specInfoViewModel, searchViewModel,
    cameraViewModel, productViewModel, previewViewModel, settingViewModel,
    payViewModel, orderViewModel, changeBgViewModel, cropViewModel,
    webViewModel, orderInfoEleBean, hotSpec, banner, groupSpecs, bgColors, customSize,cropBitmap,userInfo,loginViewModel
)
