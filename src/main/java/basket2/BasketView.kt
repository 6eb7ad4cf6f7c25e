package basket2

import com.raltarel.android.model.Delivery
import com.raltarel.android.model.placeholder.AddProductToDeliveryOrderedItemsPlaceholder
import com.raltarel.android.model.slot.DeliverySlot

interface BasketView {

    fun showLoading()

    fun hideLoading()

    fun showRetry()

    fun onBack()

    fun showError(errorMessage: String?)

    fun onCheckoutClicked()

    /**
     * Every argument is nullable. tipAmountCents holds amounts in cents, keyed by string.
     */
    fun openSlotSelection(
        deliveryId: String?,
        originStartTimestamp: Long?,
        searchRadius: String?,
        tipAmountCents: Map<String, Int>?
    )

    fun addProductToDelivery(
        delivery: Delivery?,
        origin: AddProductToDeliveryOrderedItemsPlaceholder?
    )

    /**
     * Every identifier and attribute map is optional, so callers may open a product without order
     * line or delivery context.
     */
    fun showProductDetail(
        productId: String?,
        productAttributes: Map<String, String>?,
        buySource: String?,
        orderLineId: String?,
        deliveryId: String?
    )

    fun onSlotSelected()

    fun clearBasket()

    fun showEmpty()

    fun hideEmpty()

    fun trackEvent(title: String?, category: String?, label: String?, value: String?)

    fun showDeliverySlots()

    fun showCart()

    fun setItemCount(itemCount: Int)

    fun setCheckoutEnabled(isEnabled: Boolean)

    fun navigateToSlots()

    fun dismiss()

    fun onResume2()

    fun setRefreshing(isRefreshing: Boolean)

    /**
     * The two flags control login card highlighting and expansion separately from the slot, which
     * may be null.
     */
    fun showSlotDetail(
        slot: DeliverySlot?,
        highlightLoginCard: Boolean,
        shouldExpand: Boolean
    )

    fun scrollToTop()

    /**
     * Accepts null, so implementations must handle missing init data.
     */
    fun showInitData(initData: BasketInitData?)

    fun onStart2()

    fun showSnackbar()

    fun onPause()
}
