package com.raltarel.android.ui.feature.product

import com.raltarel.android.model.ProductContent
import com.raltarel.android.model.ProductDetails
import com.raltarel.android.model.RecipeDetails
import com.raltarel.android.model.listitems.ReplaceableItem

/**
 * The product details screen (ProductDetailFragment) as its presenters drive it: the header and
 * the content, loading and error, the product's stepper, the recipe's add button, the floating
 * promotion and the alternative chosen for an unavailable cart item.
 */
interface ProductDetailView {
    /** The header: pictures and labels. */
    fun setContent(content: ProductContent)
    fun setContent(content: RecipeDetails)
    fun setContent(content: ProductDetails)
    fun hideLoading()
    fun showError()
    fun hideError()
    fun showAddRecipeButton()
    fun hideAddRecipeButton()
    fun enableAddRecipeButton()
    fun disableAddRecipeButton()
    fun showStepperLoading()
    fun setQuantity(quantity: Int)
    fun showPromotionPendingToast()
    fun showConnectionErrorToast()
    fun showNonRemovablePromoDialog()
    fun goBack()
    fun hideFab()
    fun showAlternativeButton()
    fun onAlternativeSelected(productId: String?, unavailableItem: ReplaceableItem?)
    fun showFloatingPromo()
    fun hideFloatingPromo()
    fun showContent()
    fun hideScaffolding()
}
