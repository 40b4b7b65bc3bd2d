/*
 * Registers SettingViewModel, from the setting fragment package, as a Koin ViewModel with no
 * dependencies.
 */
package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.ui.fragment.setting.SettingViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

internal val settingViewModel =
    module {
        viewModel { SettingViewModel() }
    }
