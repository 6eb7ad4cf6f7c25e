/*
 * Chooses the basket tab icon from iconConfig for each cart count. With no config the default icon
 * is shown. Otherwise every entry in config.icons is checked in order. A preset or Base64 icon
 * whose cart-value bounds contain the count is sent to the view, so a later match overwrites an
 * earlier one. An entry that cannot be resolved or decoded, or of another type, resets to the
 * default, and later entries can still override that.
 */
package basket

import app.cart2.ShoppingCartManager
import app.cart4.CartOperations
import app.resources.TaskScheduler
import app.tabbar.TabViewFactory
import com.raltarel.android.model.bootstrap.Base64TabIcon
import com.raltarel.android.model.bootstrap.CartValueDynamicIconConfig
import com.raltarel.android.model.bootstrap.IconConfig
import com.raltarel.android.model.bootstrap.PresetTabIcon

class BasketTabIconPresenter(
    cartInteractor: CartOperations,
    cartControl: ShoppingCartManager,
    scheduler: TaskScheduler
) : BaseBasketPresenter<BasketIconTarget>(cartInteractor, cartControl, scheduler) {

    /**
     * Bounds are inclusive, and a missing bound leaves that side open. Example: lower 1 and upper
     * 5 give true for 3 and false for 6. Lower null and upper 0 give true only for counts of 0 or
     * less.
     */
    private fun isWithinBounds(cartCount: Int, dynamicIconConfig: CartValueDynamicIconConfig): Boolean {
        val lowerBound = dynamicIconConfig.lowerBound
        val upperBound = dynamicIconConfig.upperBound

        return when {
            lowerBound != null && upperBound != null -> cartCount <= upperBound && lowerBound <= cartCount
            // With both bounds null this branch returns false, so the icon never matches.
            lowerBound == null -> upperBound != null && cartCount <= upperBound
            else -> cartCount >= lowerBound
        }
    }


    override fun onCartCountChanged(cartCount: Int) {
        if (iconConfig != null) {
            applyIcon(cartCount)
        } else {
            view?.showDefaultIcon()
        }
    }

    /**
     * Set by BasketIconView; assigning it does not repaint until onCartCountChanged runs.
     */
    var iconConfig: IconConfig? = null

    /**
     * A config with null icons changes nothing. Icons whose dynamicConfig is not a
     * CartValueDynamicIconConfig are never applied.
     */
    fun applyIcon(cartCount: Int) {
        val config = iconConfig

        if (config != null) {
            val icons = config.icons

            if (icons != null) {
                for (tabIcon in icons) {
                    when (tabIcon) {
                        is PresetTabIcon -> {
                            val resId = TabViewFactory.presetIconRes(tabIcon.preset)
                            if (resId == null) {
                                // The loop keeps going after this, so a later matching entry can
                                // still replace the default.
                                view?.showDefaultIcon()
                            } else {
                                val dynamicConfig = tabIcon.dynamicConfig
                                if (dynamicConfig is CartValueDynamicIconConfig && isWithinBounds(cartCount, dynamicConfig)) {
                                    view?.setBasketIcon(resId)
                                }
                            }
                        }
                        is Base64TabIcon -> {
                            val bitmap = TabViewFactory.decodeBase64Bitmap(tabIcon.value)
                            if (bitmap == null) {
                                view?.showDefaultIcon()
                            } else {
                                val dynamicConfig = tabIcon.dynamicConfig
                                if (dynamicConfig is CartValueDynamicIconConfig && isWithinBounds(cartCount, dynamicConfig)) {
                                    view?.setBasketIcon(bitmap)
                                }
                            }
                        }
                        else -> view?.showDefaultIcon()
                    }
                }
            }

        }
    }
}
