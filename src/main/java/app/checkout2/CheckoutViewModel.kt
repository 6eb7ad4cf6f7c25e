/*
 * Drives the card checkout screen: it loads the current checkout state, fetches and retries the
 * payment status, confirms the order, and reports taps and screens to analytics. Each request
 * first posts a loading result into its own event holder, then a success or error result through
 * the base class's subscribe helpers. The order id is read back from the last loaded checkout
 * state, so loadOrderInfo must succeed before status retries, confirmation or order-tagged
 * analytics can use it. A retry counter caps how often the status is fetched again before a
 * RetryLimitException is posted.
 */
package app.checkout2

import androidx.lifecycle.LiveData
import app.analytics2.AnalyticsTracker
import app.cart3.ErrorEvent
import app.checkout3.CheckoutManager
import app.delivery.EventContexts
import app.descriptor.ActionType
import app.descriptor.ContextDescriptor
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import app.ui.MainThreadBus
import com.raltarel.android.modules.payments.models.CheckoutConfirmation
import com.raltarel.android.modules.payments.models.CheckoutCurrentState
import com.raltarel.android.modules.payments.models.CheckoutStatus
import com.raltarel.android.rest.model.ErrorInfo
import viewmodel.LiveDataResult
import viewmodel.RxViewModel
import viewmodel.SchedulerProvider
import viewmodel.SingleLiveEvent

/**
 * Class to handle user actions for the checkout.
 *
 * @param checkoutControl the business logic controller for the checkout flow
 * @param eventBus to communicate global events
 * @param analyticsHelper the analytics object to help track user behaviour
 */
class CheckoutViewModel(
  private val checkoutControl: CheckoutManager,
  private val eventBus: MainThreadBus,
  private val analyticsHelper: AnalyticsTracker,
  schedulerProvider: SchedulerProvider
) : RxViewModel(schedulerProvider) {
  /**
   * One event holder per request; the public getters expose each of them read-only as LiveData.
   */
  private val orderInfoResult = SingleLiveEvent<LiveDataResult<CheckoutCurrentState>>()
  private val paymentStatusResult = SingleLiveEvent<LiveDataResult<CheckoutStatus>>()
  private val transactionResult = SingleLiveEvent<LiveDataResult<CheckoutConfirmation>>()

  /**
   * Number of status re-fetches since the last reset; retryOrderStatus raises it, and the decline,
   * retry-click and reset paths set it back to 0.
   */
  private var retryCount = 0

  fun getOrderInfo(): LiveData<LiveDataResult<CheckoutCurrentState>> = orderInfoResult
  fun getPaymentStatus(): LiveData<LiveDataResult<CheckoutStatus>> = paymentStatusResult
  fun getTransactionResult(): LiveData<LiveDataResult<CheckoutConfirmation>> = transactionResult
  /**
   * Empty string when no checkout state is held or it has no order id; callers treat that empty
   * value as no order.
   */
  fun getOrderId(): String = orderInfoResult.value?.value?.orderId ?: ""
  fun getCurrentPaymentStatus(): CheckoutStatus? = getPaymentStatus().value?.value

  /**
   * Returns null when no order id is known, so events go out without an order context; a missing
   * payment status is reported as UNKNOWN.
   */
  private fun buildPaymentEvent(): ContextDescriptor? {
    val status = paymentStatusResult.value?.value
      ?: CheckoutStatus.UNKNOWN
    val orderId = getOrderId()
    return if (orderId.isEmpty()) null else EventContexts.orderContext(orderId, status)
  }

  private fun buildActionEvent(type: ScreenType): ScreenDescriptor {
    val paymentEvent = buildPaymentEvent()
    return AnalyticsTracker.EventBuilder(type)
      .addListener(paymentEvent)
      .buildScreen()
  }

  /**
   * Sends a tap action with the given target and nests the screen descriptor for the type; the
   * screen and the action both carry the order context when there is one.
   */
  private fun trackAction(type: ScreenType, target: String) {
    val actionEvent = AnalyticsTracker.EventBuilder(ActionType.GENERIC_ACTION)
      .putParam("action", "tap", true)
      .putParam("target", target)
      .setScreenDescriptor(buildActionEvent(type))
      .addListener(buildPaymentEvent())
      .build()
    analyticsHelper.trackAction(actionEvent)
  }

  fun fetchOrderStatus(orderId: String) {
    // Loading is posted before the request so observers can show progress; the later success or
    // error replaces it.
    paymentStatusResult.value = LiveDataResult.loading()
    subscribeMaybe(
      checkoutControl.retrieveCheckoutStatus(orderId).toMaybe(),
      { paymentStatusResult.value = LiveDataResult.success(it) },
      { paymentStatusResult.value = LiveDataResult.error(it) }
    )
  }

  fun reportError(errorInfo: ErrorInfo) {
    // An error without a code is replaced by a generic unexpected-error instance before it goes on
    // the bus.
    if (errorInfo.code == null) {
      eventBus.dispatch(ErrorEvent(ErrorInfo.createInstance(ErrorInfo.ErrorCode.UNEXPECTED_ERROR)))
    } else {
      eventBus.dispatch(ErrorEvent(errorInfo))
    }
  }

  fun onRetryClicked() {
    trackAction(ScreenType.CARD_CHECKOUT_RETRY, "positive")
    resetRetryCount()
  }

  fun onConfirmationRequested() {
    trackAction(
      ScreenType.CARD_CHECKOUT_CONFIRMATION_MANUAL_REQUEST,
      "positive"
    )
  }

  fun onConfirmationDeclined() {
    trackAction(
      ScreenType.CARD_CHECKOUT_CONFIRMATION_MANUAL_REQUEST,
      "negative"
    )
    resetRetryCount()
  }

  fun onConfirmationWarningAccepted() {
    trackAction(
      ScreenType.CARD_CHECKOUT_CONFIRMATION_MANUAL_WARNING,
      "positive"
    )
    // Accepting the warning starts confirmation at once with the currently held order id.
    confirmCheckout()
  }

  fun confirmCheckout() {
    val orderId = getOrderId()
    transactionResult.value = LiveDataResult.loading()

    // Tracking starts before the request, and the error branch cancels it so a failed confirmation
    // is not measured.
    analyticsHelper.startPerformanceTracking(AnalyticsTracker.TrackedSubject.CHECKOUT_CONFIRMATION)
    subscribeSingle(
      checkoutControl.confirmCheckout(orderId),
      {
        transactionResult.value = LiveDataResult.success(it)
      },
      {
        analyticsHelper.cancelPerformanceTracking(
          AnalyticsTracker.TrackedSubject.CHECKOUT_CONFIRMATION
        )
        transactionResult.value = LiveDataResult.error(it)
      }
    )
  }

  fun onRetryAccepted() {
    trackAction(ScreenType.CARD_CHECKOUT_RETRY, "positive")
    retryOrderStatus()
  }

  fun onRetryDeclined() {
    trackAction(ScreenType.CARD_CHECKOUT_RETRY, "negative")
    resetRetryCount()
  }

  fun resetRetryCount() {
    retryCount = 0
  }

  fun loadOrderInfo() {
    orderInfoResult.value = LiveDataResult.loading()
    subscribeSingle(
      CheckoutFlowController.checkoutStateOnInit(),
      { orderInfoResult.value = LiveDataResult.success(it) },
      { orderInfoResult.value = LiveDataResult.error(it) }
    )
  }

  /**
   * If the retry count < max retry amount, try to fetch the order status again. Otherwise, post a
   * retry limit error.
   */
  private fun retryOrderStatus() {
    // Example: from a reset count, the first three accepted retries raise the count to 1, 2 and 3
    // and fetch again; the fourth finds 3 < 3 false and posts RetryLimitException.
    if (retryCount < MAX_NUMBER_OF_RETRIES) {
      retryCount++
      fetchOrderStatus(getOrderId())
    } else {
      paymentStatusResult.value = LiveDataResult.error(RetryLimitException())
    }
  }

  private companion object {
    private const val MAX_NUMBER_OF_RETRIES = 3
  }

  /**
   * Posted to the payment status result when retries run out, so observers can tell it apart from
   * request failures by type.
   */
  class RetryLimitException : Throwable()

  /**
   * The track methods below report screen views, each tagged with the order context when an order
   * id is known.
   */
  fun trackCheckoutFailed() {
    analyticsHelper.trackScreen(
      buildActionEvent(ScreenType.CARD_CHECKOUT_FAILED)
    )
  }

  fun trackConfirmationRequest() {
    analyticsHelper.trackScreen(
      buildActionEvent(ScreenType.CARD_CHECKOUT_CONFIRMATION_MANUAL_REQUEST)
    )
  }

  fun trackConfirmationWarning() {
    analyticsHelper.trackScreen(
      buildActionEvent(ScreenType.CARD_CHECKOUT_CONFIRMATION_MANUAL_WARNING)
    )
  }

  fun trackRetry() {
    analyticsHelper.trackScreen(
      buildActionEvent(ScreenType.CARD_CHECKOUT_RETRY)
    )
  }
}
