package com.raltarel.android.ui.feature.product

import account.ServiceRegistry
import app.analytics2.AnalyticsTracker
import app.cart.Cart
import app.cart2.ShoppingCartManager
import app.cart4.CartOperations
import app.resources.TaskScheduler
import com.raltarel.android.model.ProductContent
import com.raltarel.android.model.ProductDetails
import com.raltarel.android.model.listitems.ReplaceableItem
import com.raltarel.android.ui.widget.SelectedPageManager
import com.raltarel.android.utils.AnalyticsUtils
import io.reactivex.rxjava3.core.Observable
import viewmodel.SchedulerProvider

/**
 * A product's details page: the product from the backend, its quantity in the cart on the
 * stepper (one more, one less), and, when opened for an unavailable cart item, the choice of this
 * product or the item's alternative as its replacement.
 */
class ProductPresenter(
    services: ServiceRegistry,
    private val tracker: AnalyticsTracker,
    private val cartOperations: CartOperations,
    cartManager: ShoppingCartManager,
    schedulers: SchedulerProvider,
    taskScheduler: TaskScheduler,
    cartChanges: Observable<Cart>,
    pageListener: SelectedPageManager
) : BaseProductPresenter<ProductDetails>(services, cartManager, schedulers, taskScheduler, cartChanges, pageListener) {

    private var unavailableItem: ReplaceableItem? = null

    override fun load(id: String) = services.productlistService.getProductDetails(id)

    override fun show(content: ProductDetails) {
        view?.setContent(content as ProductContent)
        view?.setContent(content)
        view?.hideAddRecipeButton()
        super.show(content)
        showUnavailable()
        showQuantity()
    }

    /** The unavailable item itself can't be added: no stepper for it, but its alternative's button when it has one. */
    private fun showUnavailable() {
        val item = unavailableItem?.takeIf { it.itemId == productId } ?: return
        view?.hideFab()
        if (item.getReplacements().isNotEmpty()) view?.showAlternativeButton()
    }

    private fun showQuantity() {
        val id = productId ?: return
        disposables.add(cartManager.retrieveShoppingCart(false).subscribe(
            { view?.setQuantity(cartManager.getArticleCount(id)) }, { view?.setQuantity(cartManager.getArticleCount(id)) }))
    }

    override fun onCartChanged() {
        productId?.let { view?.setQuantity(cartManager.getArticleCount(it)) }
    }

    /** The unavailable cart item this page was opened for; the item itself can't be added. */
    fun handleUnavailable(item: ReplaceableItem) {
        unavailableItem = item
        if (content != null) showUnavailable()
    }

    override fun onAlternativeButtonClicked() {
        val item = unavailableItem ?: return
        view?.onAlternativeSelected(item.getReplacements().firstOrNull()?.id, item)
    }

    /**
     * Adds one to the cart (the floater then shows the cart's promotion), or, opened for another
     * (unavailable) item, picks this product to replace it.
     */
    override fun addProduct(unavailableItem: ReplaceableItem?) {
        val id = productId ?: return
        if (unavailableItem != null && unavailableItem.itemId != id) {
            view?.onAlternativeSelected(id, unavailableItem)
            return
        }
        view?.showStepperLoading()
        tracker.trackAction(AnalyticsUtils.interactionEvent("add", id))
        disposables.add(cartManager.addArticle(id, null).subscribe({ onCartChanged(); view?.showFloatingPromo() }, { onCartChanged(); showCartError(it) }))
    }

    /** Takes one out of the cart. */
    override fun removeProduct() {
        val id = productId ?: return
        if (cartManager.getArticleCount(id) == 0) return
        view?.showStepperLoading()
        tracker.trackAction(AnalyticsUtils.interactionEvent("remove", id))
        disposables.add(cartOperations.removeItemById(id, 1, null).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ onCartChanged() }, { onCartChanged(); showCartError(it) }))
    }
}
