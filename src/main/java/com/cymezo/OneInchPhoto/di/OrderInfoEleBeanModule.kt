/*
 * Registers OrderInfoEleBean as a Koin single on the Module passed to invoke, so the first bean
 * OrderInfoEleBeanFactory builds is reused for every lookup.
 */
package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.data.OrderInfoEleBean
import org.koin.core.module.Module

/**
 * OrderInfoEleBeanModule
 * orderinfo的El bean module
 */
internal object OrderInfoEleBeanModule : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        module.defineOrderInfoEleBean()
    }
}

private fun Module.defineOrderInfoEleBean() {
    single<OrderInfoEleBean>(definition = OrderInfoEleBeanFactory)
}
