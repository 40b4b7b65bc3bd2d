/*
 * Builds PreviewViewModel for Koin. The object fits the Scope-plus-DefinitionParameters signature
 * of a Koin definition and delegates to a private function returning a new instance from the
 * no-argument constructor.
 */
package com.cymezo.OneInchPhoto.di

import com.cymezo.OneInchPhoto.viewModel.PreviewViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PreviewViewModelFactory : Function2<Scope, DefinitionParameters, PreviewViewModel> {
    override fun invoke(scope: Scope, parametersSet: DefinitionParameters): PreviewViewModel =
        createPreviewViewModel(scope, parametersSet)
}

private fun createPreviewViewModel(scope: Scope, parametersSet: DefinitionParameters): PreviewViewModel =
    PreviewViewModel()
