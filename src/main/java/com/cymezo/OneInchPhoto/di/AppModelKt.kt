package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.data.AdverBean
import com.cymezo.OneInchPhoto.data.ColorBean
import com.cymezo.OneInchPhoto.data.CropBitmap
import com.cymezo.OneInchPhoto.data.CustomSize
import com.cymezo.OneInchPhoto.data.GroupSpec
import com.cymezo.OneInchPhoto.data.HotSpec
import com.cymezo.OneInchPhoto.data.OrderInfoEleBean
import com.cymezo.OneInchPhoto.data.UserInfo
import com.cymezo.OneInchPhoto.viewModel.CameraViewModel
import com.cymezo.OneInchPhoto.viewModel.ChangeBgViewModel
import com.cymezo.OneInchPhoto.viewModel.CropViewModel
import com.cymezo.OneInchPhoto.viewModel.HomeViewModel
import com.cymezo.OneInchPhoto.viewModel.LoginViewModel
import com.cymezo.OneInchPhoto.viewModel.MainViewModel
import com.cymezo.OneInchPhoto.viewModel.OrderViewModel
import com.cymezo.OneInchPhoto.viewModel.PayViewModel
import com.cymezo.OneInchPhoto.viewModel.PreviewViewModel
import com.cymezo.OneInchPhoto.viewModel.ProductViewModel
import com.cymezo.OneInchPhoto.viewModel.SearchViewModel
import com.cymezo.OneInchPhoto.viewModel.SettingViewModel
import com.cymezo.OneInchPhoto.viewModel.SpecInfoViewModel
import com.cymezo.OneInchPhoto.viewModel.WebViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin's viewModel { } ties each instance to the Activity or Fragment that asks for it, so it
 * survives configuration changes and each owner gets its own instance. The constructors take no
 * injected arguments.
 */
val mainViewModel = module { viewModel { MainViewModel() } }
val homeViewModel = module { viewModel { HomeViewModel() } }
val loginViewModel = module { viewModel { LoginViewModel() } }
val specInfoViewModel = module { viewModel { SpecInfoViewModel() } }
val searchViewModel = module { viewModel { SearchViewModel() } }
val cameraViewModel = module { viewModel { CameraViewModel() } }
val productViewModel = module { viewModel { ProductViewModel() } }
val previewViewModel = module { viewModel { PreviewViewModel() } }
val payViewModel = module { viewModel { PayViewModel()  } }
val orderViewModel = module { viewModel { OrderViewModel() } }
val settingViewModel = module { viewModel { SettingViewModel() } }
val changeBgViewModel = module { viewModel { ChangeBgViewModel() } }
val cropViewModel = module { viewModel { CropViewModel() } }
val webViewModel = module { viewModel { WebViewModel() } }
/**
 * single { } gives one instance for the whole Koin application, built on first request. Every
 * screen that injects these beans shares that object, so state set on one screen is seen by the
 * others.
 */
val orderInfoEleBean = module { single { OrderInfoEleBean() } }
val hotSpec = module { single { HotSpec() } }
val banner = module { single { AdverBean() } }
val groupSpecs = module { single { GroupSpec() } }
val bgColors = module { single { ColorBean() } }
val customSize = module { single { CustomSize() } }
val cropBitmap = module { single { CropBitmap() } }
val userInfo = module { single { UserInfo() } }
/**
 * Order here has no effect. Each type is defined once, so no definition replaces another.
 */
val appModule: List<Module> = listOf(
    mainViewModel, homeViewModel, specInfoViewModel, searchViewModel,
    cameraViewModel, productViewModel, previewViewModel, settingViewModel,
    payViewModel, orderViewModel, changeBgViewModel, cropViewModel,
    webViewModel, orderInfoEleBean, hotSpec, banner, groupSpecs, bgColors, customSize,cropBitmap,userInfo,loginViewModel
)
