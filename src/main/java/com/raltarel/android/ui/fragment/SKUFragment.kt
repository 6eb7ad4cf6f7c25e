/*
 * Opens a product menu as a floating fragment and maps its events onto the base class's floating
 * callbacks and the current module's openAlternative. The subscription is kept in the shared
 * disposable field, so the base class disposes it with the view.
 */
package com.raltarel.android.ui.fragment

import com.raltarel.android.events.ProductMenuEvent
import com.raltarel.android.events.ProductMenuEvent.ProductMenuEventType
import com.raltarel.android.model.listitems.ReplaceableItem
import com.raltarel.android.navigation.navigator.ModuleNavigator
import com.raltarel.android.ui.feature.product.menu.ProductMenuFragment
import com.raltarel.android.ui.feature.product.menu.ProductMenuItem
import io.reactivex.rxjava3.kotlin.subscribeBy

/**
 * A fragment that abstracts the product menu.
 */
abstract class SKUFragment<T : ModuleNavigator>() : BaseNavigationFragment<T>() {

    // ----------------------------------------------------------------
    // Product Menu
    // ----------------------------------------------------------------

    fun showProductMenu(productMenuItem: ProductMenuItem,
                        active : ReplaceableItem?) {
        val fragment = ProductMenuFragment()
        // Actions come from productMenuActions, so subclasses that override it change the menu
        // entries.
        fragment.arguments = ProductMenuFragment.createArguments(productMenuItem, productMenuActions(), active)
        // Stored in the shared disposable field so BaseNavigationFragment disposes it in
        // onDestroyView.
        disposable = fragment.observable.subscribeBy(onNext = { productMenuEvent: ProductMenuEvent ->

            when (productMenuEvent.type()) {
                ProductMenuEventType.PRODUCT_MENU_OPENED -> onFloatingOpened()
                ProductMenuEventType.PRODUCT_MENU_DISMISS -> onFloatingClosed()
                // Does nothing when currentModule returns null.
                ProductMenuEventType.PRODUCT_MENU_OPEN_ALTERNATIVE -> currentModule()?.openAlternative(
                        productMenuEvent.alternative(), productMenuEvent.replaceableItem())
                else -> { }
            }
        })
        // Shown under the tag that BaseNavigationFragment.onDestroyView hides.
        floatingHost?.showFloating(fragment, "ProductMenuFragment")
    }
}
