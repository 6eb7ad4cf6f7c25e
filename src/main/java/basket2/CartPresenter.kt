/*
 * Presenter for a basket screen: it loads the cart, may pair it with an upcoming delivery, and
 * drives a weakly held BasketView. refreshCart shows loading state and subscribes to the cart; on
 * success it rebuilds BasketInitData, pushes it only when changed, renders the cart and then
 * watches checkout state for an order id. Cart events arrive over the Otto bus once attachView
 * registers this presenter; each one re-renders the cart and sends errors to dialogs or checkout.
 * selectedDelivery and resolveKey are shared across these paths, and detach ends the screen-view
 * subscription that attachView recreates.
 */
package basket2

import account.DeliveryRepository
import account.AccountManager
import account.SessionManager
import app.analytics2.AnalyticsTracker
import app.cart.Cart
import app.cart2.ShoppingCartManager
import app.cart3.CartEvent
import app.checkout2.CheckoutFlowController
import app.checkout3.CheckoutManager
import app.descriptor.ActionType
import app.descriptor.ContextDescriptor
import app.delivery.EventContexts
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import app.features.FeatureFlags
import app.order.banner.BannerSource
import app.presenter.WeakViewPresenter
import app.ui.MainThreadBus
import com.raltarel.android.model.Delivery
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.placeholder.AddProductToDeliveryOrderedItemsPlaceholder
import com.raltarel.android.model.slot.DeliverySlot
import com.squareup.otto.Subscribe
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber
import java.util.HashMap

class CartPresenter(
  private val cartControl: ShoppingCartManager,
  private val checkoutControl: CheckoutManager,
  private val analyticsHelper: AnalyticsTracker,
  private val eventBus: MainThreadBus,
  private val featureProvider: FeatureFlags,
  private val accountControl: AccountManager,
  private val deliveryControl: DeliveryRepository,
  private val sessionInfoManager: SessionManager,
  private val localAssetsProvider: BannerSource
) : WeakViewPresenter<BasketView>() {

  /**
   * Built once at construction, then compared with a fresh value after each cart load, so the view
   * only gets showInitData when BasketInitData differs by equality.
   */
  private var state: BasketInitData = buildViewState()
  /**
   * Set only in the non-blocking branch of showCartIssue, then read and cleared by
   * onCheckoutResolved.
   */
  private var resolveKey: String? = null

  /**
   * Kept apart from disposables so detach can end it alone; null means no live subscription, which
   * attachView checks.
   */
  private var screenViewedDisposable: Disposable? = null

  init {
    // Because init subscribes, the first attachView finds the field non-null and does not
    // subscribe a second time.
    subscribeToScreenViewed()
  }

  private fun subscribeToScreenViewed() {
    val screenViewed = cartControl.fromScreenObservable
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())

    // Each emission tracks the cart screen with the current cart context; errors are swallowed.
    screenViewedDisposable = screenViewed.subscribeBy(onError = NoOpErrorHandler) {
      analyticsHelper.trackScreen(buildScreenDescriptor())
    }
  }

  private fun renderDeliverySlot(cart: Cart, shouldShowSnackbar: Boolean) {
    // Checkout is enabled only by a reserved slot; without one the header title is shown instead.
    val isCartReadyForCheckout = cart.reservedDeliverySlot != null
    view?.setCheckoutEnabled(isCartReadyForCheckout)

    if (!isCartReadyForCheckout) {
      view?.showHeaderTitle(shouldShowSnackbar)
    }

    // The last argument is true only when the experimental flag is on and a cached delivery shares
    // this slotId.
    cart.visibleSelectedSlot?.let {
      view?.showSlotDetail(
        it,
        shouldShowSnackbar,
        hasDeliveryForSlot(it)
      )
    }
  }

  /**
   * Set by subscribeToCart and renderCart only while the experimental flag is on, and read by
   * renderOrderedItems; otherwise it keeps its last value.
   */
  private var selectedDelivery: Delivery? = null

  fun refreshCartView() {
    refreshCart()
  }

  /**
   * Reached from renderCart only when cart.items is empty. With a selected delivery, the beldeTec
   * values go to the view in reverse order with nulls dropped, so [a, null, b] becomes [b, a]; if
   * nothing remains the placeholder is null.
   */
  private fun renderOrderedItems(cart: Cart) {
    view?.scrollToTop()
    view?.showRetry()

    val delivery = selectedDelivery
    if (delivery != null) {
      view?.hideLoading()

      val orderedItemsPlaceholders = cart
        .beldeTec.values
        .reversed()
        .filterNotNull()
        .takeIf { it.isNotEmpty() }
        ?.let { nonEmptyArticles ->
          AddProductToDeliveryOrderedItemsPlaceholder(delivery.deliveryId, nonEmptyArticles)
        }

      view?.addProductToDelivery(delivery, orderedItemsPlaceholders)
    } else {
      view?.showEmptyCart()
      view?.setItemCount(localAssetsProvider.getImageResId(BannerSource.BannerPosition.EMPTY_BASKET))
    }
  }

  /**
   * Null when there is no cart. The sixth argument compares price with the minimum inclusively: 15
   * against 15 gives true, 14 gives false.
   */
  private fun buildCartAnalytics(): ContextDescriptor? {
    return cart?.let {
      EventContexts.basketContext(
        buildArticleMaps(),
        it.totalSavings,
        it.totalDeposit,
        it.checkoutTotalPrice,
        it.minimalOrderValue,
        it.checkoutTotalPrice >= it.minimalOrderValue,
        it.analyticsContextData
      )
    }
  }

  /**
   * Read from cartControl on every access, so two reads may see different carts.
   */
  private val cart: Cart? get() = cartControl.cart


  /**
   * One map per article; a null quantity becomes 0, and is_available is false for articles
   * carrying the UNAVAILABLE decorator.
   */
  private fun buildArticleMaps(): List<Map<String, Any>> {
    return cart?.let { cart ->
      cart.articles.map { orderArticle ->
        mutableMapOf(
          "product_id" to orderArticle.id,
          "quantity" to (orderArticle.getQuantity() ?: 0),
          "is_available" to (!orderArticle.hasDecorator(Decorator.Type.UNAVAILABLE))
        )
      }
    } ?: emptyList()
  }

  /**
   * Ids follow article order and keep duplicates; the list is empty when there is no cart.
   */
  private fun getArticleIds(): List<String> {
    val ids = mutableListOf<String>()
    cart?.let { cart ->
      cart.articles.forEach { orderArticle ->
        ids.add(orderArticle.id)
      }
    }
    return ids
  }

  /**
   * The event is built before clearCart so its product ids and basket context describe the cart
   * being emptied.
   */
  fun removeAllProducts(analyticsScreenDescriptor: ScreenDescriptor) {
    val eventBuilder = AnalyticsTracker.EventBuilder(ActionType.EMPTY_CART)
    eventBuilder.putParam("product_ids", getArticleIds(), true)
    eventBuilder.setScreenDescriptor(analyticsScreenDescriptor)
    eventBuilder.addListener(buildCartAnalytics())
    analyticsHelper.trackAction(eventBuilder.build())
    cartControl.clearCart()
  }

  fun showDeliveryPicker() = view?.navigateToSlots()

  private fun hasDeliveryForSlot(it: DeliverySlot): Boolean {
    // When the flag is off the answer is false and the delivery cache is never read.
    return if (featureProvider.isFeatureEnabled("EXPERIMENTAL_ADD_PRODUCT_TO_DELIVERY")) {
      deliveryControl.getCachedDeliveries()
        .any { delivery -> delivery.slot.slotId == it.slotId }
    } else {
      false
    }
  }

  fun showPendingScreen() = view?.showEmpty()

  fun openStorefront() = view?.hideEmpty()

  fun getState(): BasketInitData = state

  /**
   * Does nothing while no view is attached; each call adds another subscription to disposables.
   */
  fun refreshCart() {
    if (!isViewAttached) return

    view?.showDeliverySlots()
    view?.dismiss()
    view?.showCartLoading()
    subscribeToCart()
  }

  private fun subscribeToCart() {
    var cartObservable = cartControl.retrieveShoppingCart(false)

    if (featureProvider.isFeatureEnabled("EXPERIMENTAL_ADD_PRODUCT_TO_DELIVERY")) {
      // With the flag on, the cart waits for its upcoming editable deliveries; selectedDelivery
      // becomes the only one, or null for zero or several, and the cart passes on unchanged.
      cartObservable = cartObservable.flatMap { cart ->
        val deliveriesObservable =
          deliveryControl.getUpcomingEditableDeliveries(cart.deliverySlots)

        deliveriesObservable.map { deliveries ->
          selectedDelivery = deliveries.singleOrNull()
          cart
        }
      }
    }

    // The first lambda handles errors and the second receives the loaded cart.
    cartObservable.subscribeBy(
      {
        showLoadFailure()
      },
      { cart ->
        val newState = buildViewState()
        if (state != newState) {
          state = newState
          view?.showInitData(state)
        }

        // Payment results are observed only after a cart loads without error.
        renderCart(cart, false)
        observePaymentResults()
      }
    ).addTo(disposables)
  }

  private fun onCartStale() {
    view?.onCheckoutClicked()
  }

  private fun showCartIssue(cartEvent: CartEvent) {
    if (!isViewAttached) return

    // Events without errorInfo show nothing.
    cartEvent.errorInfo?.let { cartIssue ->
      val details = cartIssue.details

      // Missing keys here turn into the string "null", so a missing type never matches
      // PRICE_TOO_LOW and a missing blocking never equals "true".
      val body = details["localized_message"].toString()
      val title = details["localized_title"]?.toString()
      val actionLabel = details["localized_continue_button_text"]?.toString()
      val cancelLabel = details["localized_cancel_button_text"]?.toString()
      val type = details["type"].toString()
      val isBlocking = details["blocking"].toString()

      // PRICE_TOO_LOW is checked first, so it shows only the body even when blocking is "true".
      when {
        type == "PRICE_TOO_LOW" -> view?.showError(body)
        "true".equals(isBlocking, ignoreCase = true) -> view?.showError(body, title, actionLabel, cancelLabel)
        else -> {
          // The view gets only resolve_key and blocking in this map.
          val detailsMap = HashMap<String, String>()
          // When resolve_key is absent resolveKey stays null, while the map still receives the
          // string "null".
          resolveKey = details["resolve_key"]?.toString()
          detailsMap["resolve_key"] = details["resolve_key"].toString()
          detailsMap["blocking"] = isBlocking
          view?.showProductDetail(body, detailsMap, title, actionLabel, cancelLabel)
        }
      }
    }
  }

  /**
   * Resets loading and shows the load error.
   */
  private fun showLoadFailure() {
    view?.hideCartLoading()
    view?.showLoadError()
    view?.hideSnackbar()
    view?.showDeliverySlots()
  }

  private fun observePaymentResults() {
    if (!isViewAttached) return

    // Errors are ignored; a non-empty orderId starts checkout with it, which skips the
    // visible-slot check in startCheckout.
    CheckoutFlowController.checkoutStateOnInit().subscribeBy(
      {},
      {
        it.orderId
          ?.takeIf { orderId -> orderId.isNotEmpty() }
          ?.let { orderId -> startCheckout(orderId = orderId) }
      }
    ).addTo(disposables)

    // These run right after subscribing, without waiting for the checkout state.
    view?.hideCartLoading()
    view?.showSnackbar()
  }

  fun startCheckout(resolveKey: String? = null, orderId: String = "") {
    // Without an order id, a cart lacking a visible selected slot shows the empty state and
    // checkout stops.
    if (orderId.isEmpty() && !hasVisibleSlot(cart)) {
      view?.showEmpty()
      return
    }

    view?.showDeliverySlots()
    view?.dismiss()

    // A missing userId is only logged at debug level; checkout goes on.
    if (sessionInfoManager.userId == null) {
      Timber.d(IllegalStateException("Unable to start the checkout: unknown userId."))
    }

    // On success, slot selection reads cartControl.cart rather than the emitted cart, so mts and
    // stateToken are null if that cart is null.
    cartControl.retrieveShoppingCart(true).subscribeBy(
      {
        LogErrorHandler(it)
        showLoadFailure()
      }
    ) { cart ->
      // Article ids and amounts are never null in this map.
      @Suppress("UNCHECKED_CAST")
      view?.openSlotSelection(
        resolveKey,
        cartControl.cart?.mts,
        cartControl.cart?.stateToken,
        cartControl.articleAmounts as Map<String, Int>
      )
    }.addTo(disposables)
  }

  /**
   * selectedDelivery is chosen before the attach check, so it updates even without a view. With
   * cached slots s1 and s2, a visible slot s2 picks the s2 delivery, while s3 gives null because
   * two deliveries remain.
   */
  private fun renderCart(cart: Cart, shouldShowSnackbar: Boolean) {
    if (
      featureProvider.isFeatureEnabled("EXPERIMENTAL_ADD_PRODUCT_TO_DELIVERY")
    ) {

      val deliveries = deliveryControl.getCachedDeliveries()

      // Prefer the delivery matching the selected slot, otherwise fall back to the only one
      selectedDelivery = deliveries.firstOrNull { delivery ->
        delivery.slot.slotId == cart.visibleSelectedSlot?.slotId
      } ?: deliveries.singleOrNull()
    }

    if (!isViewAttached) return

    // Either branch then renders the delivery slot and hides cart loading.
    if (cart.items.isNotEmpty()) {
      view?.showDeliverySlots()
      view?.showLoading()
      view?.clearBasket()
    } else {
      renderOrderedItems(cart)
    }

    renderDeliverySlot(cart, shouldShowSnackbar)
    view?.dismiss()
    view?.hideCartLoading()
  }

  private fun hasVisibleSlot(cart: Cart?): Boolean = cart?.visibleSelectedSlot != null

  /**
   * Checkout restarts only when a resolve key is pending and the cart is unavailable; the key is
   * cleared either way, so it is used at most once.
   */
  fun onCheckoutResolved() {
    if (resolveKey != null && checkoutControl.hasUnavailableCart()) {
      startCheckout(resolveKey)
    }

    resolveKey = null
  }

  private fun buildViewState(): BasketInitData {
    // Each cached delivery is reduced to its delivery id and slot id.
    val deliveries = deliveryControl
      .getCachedDeliveries().map { delivery -> PartialOngoingDelivery(delivery.deliveryId, delivery.slot.slotId) }

    return BasketInitData(
      accountControl.hasNoPastDeliveries(),
      deliveries, featureProvider.featureToggles()
    )
  }

  fun openSlotPicker() = view?.showEmpty()

  /**
   * Registering on the bus enables onCartEvent; the screen is tracked once per attach.
   */
  override fun attachView(view: BasketView) {
    super.setView(view)
    eventBus.register(this)
    if (screenViewedDisposable == null) subscribeToScreenViewed()
    analyticsHelper.trackScreen(buildScreenDescriptor())
  }

  fun buildScreenDescriptor(): ScreenDescriptor {
    return AnalyticsTracker.EventBuilder(ScreenType.CART)
      .addListener(buildCartAnalytics())
      .buildScreen()
  }

  @Subscribe
  fun onCartEvent(event: CartEvent) {
    // Events lacking a cart or a type are ignored.
    if (event.cart == null || event.type == null) {
      return
    }

    val cart = event.cart ?: return
    // The event's cart is rendered with the snackbar before its type is handled, so error types
    // also refresh the view.
    renderCart(cart, true)

    when (event.type) {
      CartEvent.CartEventType.ERROR_CART_LOCK_EXPIRED -> {
        view?.showOrderFailedDialog()
      }
      CartEvent.CartEventType.ERROR_CART_HAS_ISSUES -> {
        showCartIssue(event)
      }
      CartEvent.CartEventType.ERROR_CART_UNAVAILABLE_PRODUCTS,
      CartEvent.CartEventType.ERROR_CART_STALE -> {
        onCartStale()
      }
      else -> {

      }
    }
  }

  /**
   * Used where screen-view errors should pass silently.
   */
  private object NoOpErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {}
  }

  /**
   * Logs a fixed message together with the Throwable.
   */
  private object LogErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
      Timber.e(it, "Error refreshing shopping cart.")
    }
  }

  /**
   * Unregistering stops bus events, and nulling the disposable lets the next attachView subscribe
   * again.
   */
  override fun detach() {
    super.detach()
    eventBus.unregister(this)
    screenViewedDisposable?.dispose()
    screenViewedDisposable = null
  }

}
