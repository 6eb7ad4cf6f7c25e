package com.raltarel.android.ui.fragment.floatingpromo

import app.cart2.ShoppingCartManager
import app.delivery.DateFormatter
import com.raltarel.android.model.PromoProgress
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The floater of a promotion in progress: follows the cart's promotion progress (the promotion of
 * the product added last), lists the promotion's products and, once it is complete, the savings.
 * Made with no promotion in progress (or none in the cart) the floater stays hidden; made without
 * arguments it follows the cart.
 */
class FloatingPromoPresenter(
    private val cartManager: ShoppingCartManager,
    private val priceFormatter: DateFormatter
) {
    private var view: FloatingPromoView? = null
    private var promoInProgress = true
    private var promo: PromoProgress? = null
    private val subscriptions = CompositeDisposable()

    fun initialize(isPromoInProgress: Boolean) {
        promoInProgress = isPromoInProgress
    }

    fun attachView(view: FloatingPromoView) {
        this.view = view
    }

    fun detachView() {
        subscriptions.clear()
        view = null
    }

    fun loadFloatingPromotionList() {
        if (!promoInProgress) {
            view?.hide()
            return
        }
        subscriptions.clear()
        // Every cart the app receives (adds from the floater's own list too) updates the floater.
        subscriptions.add(cartManager.cartObservable.subscribe { cart -> show(cart.promoProgress) })
        subscriptions.add(cartManager.retrieveShoppingCart(false).subscribe({}, { view?.hide() }))
    }

    private fun show(progress: PromoProgress?) {
        val view = view ?: return
        promo = progress
        if (progress == null) {
            view.hide()
            return
        }
        view.setTitle(progress.label)
        val savings = progress.completedSavings
        if (savings != null) {
            view.showPromoCompleted()
            view.showSavings(priceFormatter.formatPrice(savings, null, true, false))
            view.hideXmark()
            view.setContinueButtonText()
            view.clearOtherProductsDrawables()
        } else {
            view.hidePromoCompleted()
            view.showXmark()
            view.setCombineButtonText()
            view.setCombineButtonArrow()
        }
        view.showOtherProductsButton()
        val items = progress.bundleProducts.orEmpty()
        view.showItems(items)
        if (items.size > VISIBLE_ITEMS) view.enableFadingEdge() else view.disableFadingEdge()
        view.show()
    }

    /** The close mark: the floater goes away. */
    fun finishPromo() {
        view?.hideAnimated()
    }

    /** Open the promotion to combine more products, or go on shopping once it is complete. */
    fun continueWithOtherProducts() {
        val current = promo ?: return
        if (current.completedSavings != null) {
            view?.hideAnimated()
        } else {
            view?.openPromotion(current.promotionId)
        }
    }

    fun selectItem(position: Int) {
        view?.scrollToItem(position)
    }

    /** A tap outside the floater. */
    fun closePromotion() {
        view?.hideAnimated()
    }

    fun hideAnimated() {
        view?.hideAnimated()
    }

    private companion object {
        const val VISIBLE_ITEMS = 3
    }
}
