/*
 * Registers GroupSpecs as a Koin single; every component injecting it gets the same object.
 */
package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.data.GroupSpecs
import org.koin.dsl.module

val groupSpecs = module{
    single { GroupSpecs() }
}
