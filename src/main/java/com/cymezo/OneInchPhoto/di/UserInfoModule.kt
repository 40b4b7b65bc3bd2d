/*
 * Provides one UserInfoBean per Koin container, so every injection point shares that instance.
 */
package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.data.UserInfoBean
import org.koin.dsl.module

internal val userInfo =
    module {
        single { UserInfoBean() }
    }
