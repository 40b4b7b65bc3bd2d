/*
 * Adds a SearchSpecKeyBean definition to whatever Koin Module it is invoked on. invoke calls a
 * private extension, which passes a stateless factory object to single, and that factory builds
 * the bean.
 */
package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.data.SearchSpecKeyBean
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Registers [SearchSpecKeyBean] as a singleton.
 */
internal object HotSpecModule : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        module.defineSearchSpecBean()
    }
}

private fun Module.defineSearchSpecBean() {
    // Because this is single, Koin keeps the first bean it builds and returns that same instance
    // on every later lookup.
    single<SearchSpecKeyBean>(definition = SearchSpecBeanFactory)
}

private object SearchSpecBeanFactory : Function2<Scope, DefinitionParameters, SearchSpecKeyBean> {
    override fun invoke(scope: Scope, parametersSet: DefinitionParameters): SearchSpecKeyBean =
        createSearchSpecBean(scope, parametersSet)
}

private fun createSearchSpecBean(scope: Scope, parametersSet: DefinitionParameters): SearchSpecKeyBean =
    SearchSpecKeyBean()
