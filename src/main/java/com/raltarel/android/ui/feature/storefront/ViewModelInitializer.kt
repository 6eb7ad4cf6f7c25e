package com.raltarel.android.ui.feature.storefront

import dh.AppComponent
import nl.StorefrontViewModel

/**
 * Each invoke builds a new StorefrontViewModel from the app component's dependencies.
 */
internal object ViewModelInitializer : () -> StorefrontViewModel {
    override fun invoke() = StorefrontViewModel(
            AppComponent.get().storefrontRepository(),
            AppComponent.get().deliveryRepository(),
            AppComponent.get().categoryRepository(),
            AppComponent.get().analytics(),
            AppComponent.get().schedulers()
    )
}
