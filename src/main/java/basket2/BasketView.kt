package basket2

import com.raltarel.android.model.Delivery
import com.raltarel.android.model.placeholder.AddProductToDeliveryOrderedItemsPlaceholder
import com.raltarel.android.model.slot.DeliverySlot

interface BasketView {

    /**
     * Opens the delivery slot selector.
     */
    fun showEmpty()

    /**
     * Leaves the basket for the home (storefront) tab.
     */
    fun hideEmpty()

    fun showCartLoading()

    fun hideCartLoading()

    /**
     * Hides the basket content container.
     */
    fun showDeliverySlots()

    /**
     * Shows the basket content container.
     */
    fun showLoading()

    /**
     * Shows the "ordered items" empty state of an open delivery.
     */
    fun hideLoading()

    /**
     * Shows the "remove all products" menu item.
     */
    fun clearBasket()

    /**
     * Hides the "remove all products" menu item.
     */
    fun scrollToTop()

    /**
     * Opens the checkout overlay. The map holds the unavailable article amounts keyed by id.
     */
    fun openSlotSelection(
        paymentId: String?,
        paymentAmount: Long?,
        paymentReference: String?,
        unavailableArticlesMap: Map<String, Int>
    )

    fun addProductToDelivery(
        delivery: Delivery,
        placeholder: AddProductToDeliveryOrderedItemsPlaceholder?
    )

    /**
     * Shows a cart issue that can be resolved; the extras go back as dialog arguments.
     */
    fun showProductDetail(
        message: String,
        extras: Map<String, String>,
        title: String?,
        buttonConfirm: String?,
        buttonCancel: String?
    )

    fun showOrderFailedDialog()

    /**
     * The two flags control the header state separately from the slot.
     */
    fun showSlotDetail(
        deliverySlot: DeliverySlot,
        isSlotValid: Boolean,
        isSlotPickable: Boolean
    )

    fun showHeaderTitle(isSlotValid: Boolean)

    fun showEmptyCart()

    /**
     * Receives the drawable of the empty-basket image.
     */
    fun setItemCount(count: Int)

    fun setCheckoutEnabled(canStartCheckout: Boolean)

    /**
     * Hides both empty states.
     */
    fun showRetry()

    fun showError(message: String)

    /**
     * Shows a blocking cart issue.
     */
    fun showError(message: String, title: String?, buttonConfirm: String?, buttonCancel: String?)

    /**
     * Shows the error view with a retry action.
     */
    fun showLoadError()

    /**
     * Hides the error view.
     */
    fun dismiss()

    fun showInitData(data: BasketInitData)

    /**
     * Shows the basket menu.
     */
    fun showSnackbar()

    /**
     * Hides the basket menu.
     */
    fun hideSnackbar()

    /**
     * Asks to confirm emptying the basket.
     */
    fun navigateToSlots()

    fun clearViewCache()

    /**
     * Tells that the cart is stale and offers a refresh.
     */
    fun onCheckoutClicked()
}
