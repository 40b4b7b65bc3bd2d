package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.data.SearchSpecKeyBean
import org.koin.dsl.module

val hotSpec = module{
    // single, so the same SearchSpecKeyBean instance is handed to every caller.
    single { SearchSpecKeyBean() }
}
