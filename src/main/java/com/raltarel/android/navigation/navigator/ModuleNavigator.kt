package com.raltarel.android.navigation.navigator

import android.view.View
import com.raltarel.android.model.listitems.ReplaceableItem
import com.raltarel.android.ui.feature.product.menu.ProductMenuItem
import profile.editor.PresenterBase

/**
 * The current navigator (NavigationManager.getHost()) as seen by the older product screens: the
 * product menu, product details, unavailable order lines, recipe compiler and floating promo
 * ask it to open the next product-related destination. It is a presenter of its screens, like
 * every live navigator ([app.navigation.Navigator] is a [PresenterBase]).
 */
interface ModuleNavigator : PresenterBase {

    /** Opens the alternative [productId] chosen for the unavailable [replaceableItem]. */
    fun openAlternative(productId: String?, replaceableItem: ReplaceableItem?)

    /** Replaces [unavailableItem] with [productId]. */
    fun selectReplacement(unavailableItem: ReplaceableItem?, productId: String?)

    fun openProduct(productId: String)

    fun openProductMenu(productMenuItem: ProductMenuItem)

    fun launch(promotionId: String)

    fun openRecipeLink(url: String, sharedView: View?, linkedSellingUnitIds: Map<String, Int>?)
}
