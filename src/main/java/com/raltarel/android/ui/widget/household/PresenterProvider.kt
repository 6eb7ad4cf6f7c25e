/*
 * Builds a SituationsPresenter backed by the instance holder's local store, as a lazy factory.
 */
package com.raltarel.android.ui.widget.household

import app.household.SituationsPresenter
import app.instance.InstanceHolder

object PresenterProvider : () -> SituationsPresenter {
    override fun invoke() = SituationsPresenter(InstanceHolder.getInstance().provideLocalStore())
}
