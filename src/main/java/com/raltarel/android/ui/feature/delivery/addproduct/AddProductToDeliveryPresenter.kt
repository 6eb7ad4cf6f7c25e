/*
 * Drives a card that offers to add products to an existing delivery. It picks the card's image,
 * cut-off description and button label, and it handles the button tap. The view binds a Delivery
 * and ScreenDescriptor and then calls updateView. onButtonClicked compares the cart's reserved
 * slot with the delivery's slot. If they match it navigates straight away; if not, it logs an
 * analytics tap, reserves the matching slot from the cart and navigates once that finishes.
 */
package com.raltarel.android.ui.feature.delivery.addproduct

import app.analytics2.AnalyticsTracker
import app.order.banner.BannerSource
import app.cart2.ShoppingCartManager
import com.raltarel.android.R
import com.raltarel.android.model.Delivery
import com.raltarel.android.model.slot.DeliverySlot
import app.delivery.EventContexts
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import app.descriptor.ActionType
import app.descriptor.ContextDescriptor
import app.descriptor.ScreenDescriptor
import app.features.FeatureFlags
import app.presenter.WeakViewPresenter

class AddProductToDeliveryPresenter(
    private val cartControl: ShoppingCartManager,
    private val analyticsHelper: AnalyticsTracker,
    private val featureProvider: FeatureFlags,
    private val localAssetsProvider: BannerSource
) : WeakViewPresenter<AddProductToDeliveryViewContract>() {

    /**
     * Must be assigned before updateView or onButtonClicked runs, or reading it throws. The view
     * sets it in bind.
     */
    lateinit var delivery: Delivery
    var screenDescriptor: ScreenDescriptor? = null

    /**
     * The context holds the delivery id and the id of every order to deliver, so a delivery with
     * orders 7 and 9 passes both ids.
     */
    private fun createAnalyticsEvent(delivery: Delivery): ContextDescriptor {
        return EventContexts.deliveryContext(delivery.deliveryId, delivery.getOrdersToDeliver().map { order -> order.id })
    }

    /**
     * A null slot means there is no cart or no matching slot, and nothing happens. The first
     * handler receives errors and ignores them, so a failed reservation leaves the view in place.
     * The second handler opens the next screen. The subscription is kept in disposables.
     */
    private fun reserveSlot(slot: DeliverySlot?) {
        if (slot != null) {
            cartControl.setDeliverySlot(slot, false).subscribeBy({}, { view?.openNextScreen() })
                .also { it.addTo(disposables) }
        }
    }

    /**
     * Nothing is tracked while screenDescriptor is null.
     */
    private fun trackAddToOrder() {
        screenDescriptor?.let { screen ->
            analyticsHelper.trackAction(
                AnalyticsTracker.EventBuilder(ActionType.GENERIC_ACTION)
                    .putParam("action", "tap", true)
                    .putParam("target", "positive")
                    .addListener(EventContexts.sectionContext("add_to_order"))
                    .addListener(createAnalyticsEvent(delivery))
                    .setScreenDescriptor(screen)
                    .build()
            )
        }
    }

    fun onButtonClicked() {
        val currentCart = cartControl.cart
        // If both slot ids are equal, the slot is already reserved, so the code skips tracking and
        // reservation and only navigates.
        if (currentCart?.reservedDeliverySlot?.slotId == delivery.slot.slotId) {
            view?.openNextScreen()
        } else {
            // Tracking runs before the slot lookup and happens even when no matching slot is
            // found.
            trackAddToOrder()

            reserveSlot(currentCart?.deliverySlots?.firstOrNull { slot -> slot.slotId == delivery.slot.slotId })
        }
    }

    fun updateView() {
        // Does no work while no view is attached, for example after detach.
        if (!isViewAttached) return

        val currentCart = cartControl.cart
        val isReservedSlot = currentCart?.reservedDeliverySlot?.slotId == delivery.slot.slotId

        view?.setImage(localAssetsProvider.getImageResId(BannerSource.BannerPosition.ADD_TO_ORDER))
        // The cut-off description appears only while this flag is on. Otherwise it is hidden,
        // which undoes an earlier setDescription.
        if (featureProvider.isFeatureEnabled("ADD_PRODUCT_TO_DELIVERY_CARD")) {
            view?.setDescription(delivery.slot.cutOffTime)
        } else {
            view?.hideDescription()
        }

        view?.setButtonActionText(
            if (isReservedSlot) {
                R.string.Basket_EmptyBasket_StoreButton_Title_COPY
            } else {
                R.string.Basket_EmptyBasket_AddToDeliveryButton_Title_COPY
            }
        )
    }
}
