/*
 * Supplies a StorefrontViewModel built with the instance holder's home repository, for use as a
 * lazy initializer.
 */
package com.raltarel.android.ui.feature.storefront

import app.instance.InstanceHolder
import nl.StorefrontViewModel

internal object ViewModelInitializer : () -> StorefrontViewModel {
    override fun invoke() = StorefrontViewModel(
            InstanceHolder.getInstance().homeRepository()
    )
}
