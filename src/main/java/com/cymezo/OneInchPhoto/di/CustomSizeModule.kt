/*
 * Registers CustomSize as a Koin single; every component injecting it gets the same object.
 */
package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.data.CustomSize
import org.koin.dsl.module

val customSize = module{
    single { CustomSize() }
}
