package app.checkout3

import account.ServiceRegistry
import app.analytics2.AnalyticsTracker
import app.cart2.ShoppingCartManager
import app.cart3.CheckoutEvent
import app.cart3.ErrorEvent
import app.exceptions.ExceptionHandler
import app.instance.InstanceHolder
import app.ui.MainThreadBus
import com.raltarel.android.modules.payments.models.CheckoutConfirmation
import com.raltarel.android.modules.payments.models.CheckoutStatus
import com.raltarel.android.model.checkout.CheckoutInfo
import com.raltarel.android.model.checkout.PaymentOption
import com.raltarel.android.model.checkout.PaymentTransactionInfo
import com.raltarel.android.rest.model.ErrorInfo
import com.squareup.otto.Subscribe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import javax.inject.Inject
import timber.log.Timber
import dagger.Lazy

/**
 * Responsible for handling Checkout specific operations and events.
 * It listens to error events on the bus to update its state,
 * and signals its consumers when a checkout has been confirmed.
 * Some error states are broadcasted with more context in the form of
 * [ErrorInfo] to its consumers, refer to `CheckoutEvent.CheckoutEventType` for all the possible states.
 */
class CheckoutManager(
    private val bus: MainThreadBus,
    private val exceptionHandler: ExceptionHandler,
    private val analyticsHelper: AnalyticsTracker
) {
    /**
     * Filled by the inject call in init. Being lateinit, it throws if read before that call sets
     * it.
     */
    @Inject
    lateinit var checkoutEvents: Lazy<ShoppingCartManager>

    /**
     * Volatile so a write made in onErrorEvent is seen by hasUnavailableCart on any thread.
     */
    @Volatile
    private var userIncomplete: Boolean = false

    /**
     * Only ever set to true in this class. Once any cart error code arrives, hasUnavailableCart
     * stays true for this instance.
     */
    @Volatile
    private var cartUnavailable: Boolean = false

    val checkoutService: CheckoutApi get() = ServiceRegistry.checkoutService

    private val stateSubject = PublishSubject.create<Unit>()
    val state: Observable<Unit>
        get() {
            return stateSubject
        }

    init {
        // Injection comes before bus registration, so checkoutEvents is set before the bus can
        // call into this instance.
        InstanceHolder.getInstance().injectCheckoutManager(this)
        bus.register(this)
    }

    /**
     * Confirms the checkout of an order.
     *
     * On success the analytics payload of the response is tracked, a checkout confirmed
     * event is posted on the bus and [state] emits a [Unit] item.
     *
     * @param orderId The ID of the order that should be confirmed.
     * @return emits the [CheckoutConfirmation]; errors are passed to the exception handler.
     */
    fun confirmCheckout(orderId: String): Single<CheckoutConfirmation> {
        return checkoutService.confirmOrder(orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                // The analytics payload is optional. A response without one skips tracking but
                // still dispatches the event and emits on state.
                it.analytics?.let(analyticsHelper::trackPayload)
                bus.dispatch(CheckoutEvent(CheckoutEvent.CheckoutEventType.CHECKOUT_CONFIRMED))
                // The item carries no value. Each one only signals one more confirmed checkout.
                stateSubject.onNext(Unit)
            }
            .doOnError { exceptionHandler.handle(it) }
    }

    /**
     * Retrieves the current [CheckoutStatus] of an order.
     *
     * @param orderId ID of an order for which the status needs to be retrieved.
     */
    fun retrieveCheckoutStatus(orderId: String): Single<CheckoutStatus> {
        return checkoutService.getCheckoutStatus(orderId)
            .map { it.checkoutStatus }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { exceptionHandler.handle(it) }
    }

    /**
     * The legacy checkout's order and payment options (the older checkout screens fill it); the
     * direct-debit screens act on it.
     */
    var checkoutInfo: CheckoutInfo? = null

    /**
     * Agrees to direct debit from [bankId] for the current order's [paymentOption]; the answer
     * becomes the new [checkoutInfo].
     */
    fun createDirectDebit(paymentOption: PaymentOption, iban: String?, bankId: String): Single<CheckoutInfo> {
        val orderId = checkoutInfo?.orderId ?: return Single.error(IllegalStateException("No checkout"))
        val body = mapOf("payment_option_id" to paymentOption.paymentOptionId, "iban" to iban, "bank_id" to bankId)
        return checkoutService.createDirectDebit(orderId, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { checkoutInfo = it }
            .doOnError { exceptionHandler.handle(it) }
    }

    /** Reloads the current order's [checkoutInfo] from the backend. */
    fun loadCheckoutInfo(): Single<CheckoutInfo> {
        val orderId = checkoutInfo?.orderId ?: return Single.error(IllegalStateException("No checkout"))
        return checkoutService.getCheckoutInfo(orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { checkoutInfo = it }
            .doOnError { exceptionHandler.handle(it) }
    }

    /** Chooses the current order's payment [type] with its [bankId] or [iban]; the answer becomes the new [checkoutInfo]. */
    fun choosePaymentOption(type: String, bankId: String?, iban: String?): Single<CheckoutInfo> {
        val orderId = checkoutInfo?.orderId ?: return Single.error(IllegalStateException("No checkout"))
        return checkoutService.choosePaymentOption(orderId, mapOf("payment_type" to type, "bank_id" to bankId, "iban" to iban))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { checkoutInfo = it }
            .doOnError { exceptionHandler.handle(it) }
    }

    /** Starts the payment of order [orderId]; the answer holds the bank's authentication url. */
    fun startPayment(orderId: String, paletteMode: String): Single<PaymentTransactionInfo> {
        return checkoutService.startPayment(orderId, mapOf("palette_mode" to paletteMode))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { exceptionHandler.handle(it) }
    }

    /** Applies a coupon [code] to the current order; the answer becomes the new [checkoutInfo]. */
    fun applyCoupon(code: String): Single<CheckoutInfo> {
        val orderId = checkoutInfo?.orderId ?: return Single.error(IllegalStateException("No checkout"))
        return checkoutService.applyCoupon(orderId, mapOf("code" to code))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { checkoutInfo = it }
            .doOnError { exceptionHandler.handle(it) }
    }

    /**
     * Communicates if the current cart has issues:  ( unfinished promotion , has issues, unavailable products )
     */
    fun hasUnavailableCart(): Boolean {
        return cartUnavailable
    }

    @Subscribe
    fun onErrorEvent(event: ErrorEvent) {
        Timber.d("onErrorEvent() called with: %s", event)
        // Only the four cart codes change state, and every other error code is ignored.
        when (event.errorInfo.code) {
            ErrorInfo.ErrorCode.CART_USER_INCOMPLETE -> {
                userIncomplete = true
            }
            ErrorInfo.ErrorCode.CART_UNFINISHED_PROMO -> {
                cartUnavailable = true
            }
            ErrorInfo.ErrorCode.CART_HAS_ISSUES -> {
                cartUnavailable = true
                // The issues event, with errorInfo attached for context, is dispatched only when
                // the error carries a message. An empty message still marks the cart unavailable.
                if (event.errorInfo.message.isNotEmpty()) {
                    bus.dispatch(CheckoutEvent(CheckoutEvent.CheckoutEventType.ERROR_CART_HAS_ISSUES, event.errorInfo))
                }
            }
            ErrorInfo.ErrorCode.CART_UNAVAILABLE_PRODUCTS -> {
                cartUnavailable = true
            }
            else -> { }
        }
    }

}
