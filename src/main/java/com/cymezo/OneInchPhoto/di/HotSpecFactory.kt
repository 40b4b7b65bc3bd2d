package com.cymezo.OneInchPhoto.di

import org.koin.dsl.module

// single (HotSpecModule), so the same SearchSpecKeyBean instance is handed to every caller.
val hotSpec = module(moduleDeclaration = HotSpecModule)
