/*
 * Drives a payments checkout shown in a PaymentsFragment and turns payments bridge events into
 * calls on the owner's four callbacks. The owner calls subscribe to register eight bridge
 * listeners, whose ids are kept so that dispose can remove them. It then calls startCheckout,
 * startCompletion or resumeCheckout to place a fragment set up for one CheckoutStep into a
 * container. Success, error and dismissal events become a CheckoutOutcome passed to onFinish, URL
 * and target events may first call dismiss depending on the navigating flag, and state events
 * update the open flag. The companion object offers one-shot Singles that wait for the network
 * client, then ask the bridge for the current checkout state or whether a checkout is ongoing.
 */
package app.checkout2

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.checkout.bridge.PaymentsBridge
import app.checkout.payment.PaymentsFragment
import app.checkout.payment.PaymentsParameters
import app.instance.InstanceHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.ui.BundleUtils
import com.raltarel.android.model.slot.DeliverySlot
import com.raltarel.android.modules.payments.models.CheckoutConfirmation
import com.raltarel.android.modules.payments.models.CheckoutCurrentState
import com.raltarel.android.modules.payments.models.CheckoutDismissal
import com.raltarel.android.modules.payments.models.CheckoutResult as CheckoutOutcome
import com.raltarel.android.modules.payments.models.CheckoutStartData
import com.raltarel.android.modules.payments.models.CheckoutStatus
import com.raltarel.android.modules.payments.models.CheckoutStep
import com.raltarel.android.modules.payments.models.GenericCheckoutData
import com.raltarel.android.rest.model.ErrorInfo
import com.midemex.paymentsapi.ern.model.CheckoutDismissData
import com.midemex.paymentsapi.ern.model.CheckoutErrorData
import com.midemex.paymentsapi.ern.model.CheckoutStateData
import com.midemex.paymentsapi.ern.model.CheckoutSuccessData
import com.midemex.paymentsapi.ern.model.GenericCheckoutSuccessData
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeResponseListener
import com.walmartlabs.electrode.reactnative.bridge.FailureMessage
import com.walmartlabs.electrode.reactnative.bridge.None
import extensions.replaceFragment
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import java.util.UUID
import timber.log.Timber

/**
 * Holds no fragment reference; all UI work goes through the FragmentManager passed to each call or
 * through the constructor callbacks.
 */
class CheckoutFlowController(
    private val onFinish: (CheckoutOutcome) -> Unit,
    private val dismiss: () -> Unit,
    private val onOpenTarget: (targetId: String) -> Unit,
    private val onGenericCheckoutSuccess: (data: GenericCheckoutSuccessData) -> Unit,
) {
    /**
     * Shared bridge event source; each add call returns a UUID that the matching remove call
     * needs.
     */
    private val events = PaymentsBridge.getEvents()
    /**
     * Each id stays null until subscribe runs, and dispose skips null ids, so calling dispose
     * before subscribe does nothing.
     */
    private var successSubscription: UUID? = null
    private var errorSubscription: UUID? = null
    private var dismissSubscription: UUID? = null
    private var closeSubscription: UUID? = null
    private var stateSubscription: UUID? = null
    private var openIntentSubscription: UUID? = null
    private var openTargetSubscription: UUID? = null
    private var genericSuccessSubscription: UUID? = null

    // While true, opening a URL or a target does not dismiss the checkout.
    private var navigating = false
    /**
     * Holds the last OPEN or CLOSED state reported by the bridge; it starts false and is read
     * through isOpen.
     */
    private var open = false

    /**
     * Removes each listener registered by subscribe with the remove call that matches its add
     * call; the stored ids keep their values afterwards.
     */
    fun dispose() {
        successSubscription?.let { events.removeOnCheckoutSuccessListener(it) }
        errorSubscription?.let { events.removeCheckoutErrorListener(it) }
        dismissSubscription?.let { events.removeCheckoutDismissListener(it) }
        openTargetSubscription?.let { events.removeOpenTargetListener(it) }
        openIntentSubscription?.let { events.removeOpenUrlListener(it) }
        closeSubscription?.let { events.removeDismissListener(it) }
        genericSuccessSubscription?.let { events.removeCheckoutSuccessListener(it) }
        stateSubscription?.let { events.removeInAppBrowserStateChangeListener(it) }
    }

    fun startCheckout(
        startData: CheckoutStartData?,
        fragmentManager: FragmentManager,
        containerId: Int,
        genericData: GenericCheckoutData? = null,
        completionUrl: String? = null,
        skipInit: Boolean = false,
    ) {
        // The first matching branch wins: generic data beats a completion URL. For example,
        // genericData null, completionUrl "" and skipInit false fall through to
        // CHECKOUT_INIT_START with startData.
        val params = when {
            // The generic and completion flows set navigating, so later URL or target events leave
            // the checkout open until a dismissal event clears the flag.
            genericData != null -> PaymentsParameters(CheckoutStep.CHECKOUT, checkoutConfig = genericData).also {
                navigating = true
            }

            skipInit || completionUrl?.isNotEmpty() == true -> PaymentsParameters(CheckoutStep.CHECKOUT_COMPLETION, completionUrl = completionUrl).also {
                navigating = true
            }

            else -> PaymentsParameters(CheckoutStep.CHECKOUT_INIT_START, checkoutResult = startData)
        }
        fragmentManager.replaceFragment(PaymentsFragment.newInstance(params), containerId)
    }

    fun startCompletion(
        query: String,
        fragmentManager: FragmentManager,
        containerId: Int,
    ) {
        // The query goes unchanged into the deeplink parameter; navigating is not touched here.
        val params = PaymentsParameters(CheckoutStep.CHECKOUT_PAYMENT_COMPLETION, deeplink = query)
        fragmentManager.replaceFragment(PaymentsFragment.newInstance(params), containerId)
    }

    /*
        Resumes the checkout only when the container holds no fragment yet.
     */
    fun resumeCheckout(
        fragmentManager: FragmentManager,
        containerId: Int,
    ) {
        // A fragment already in the container, such as one restored by the FragmentManager, is
        // kept, so repeated calls do not restart the flow.
        if (fragmentManager.findFragmentById(containerId) == null) {
            val params = PaymentsParameters(CheckoutStep.CHECKOUT_INIT_RESUME)
            fragmentManager.replaceFragment(PaymentsFragment.newInstance(params), containerId)
        }
    }

    /**
     * The URL listener captures context and uses it for every later URL event; with a null context
     * no URL is launched, although dismiss may still run.
     */
    fun subscribe(context: Context?) {
        // Two success streams are registered: typed success data goes to onFinish through
        // onSuccess, and generic success data goes to its own callback.
        successSubscription = events.addOnCheckoutSuccessListener { onSuccess(it) }
        errorSubscription = events.addCheckoutErrorListener { onError(it) }
        dismissSubscription = events.addCheckoutDismissListener { onDismiss(it) }
        openIntentSubscription = events.addOpenUrlListener { onOpenUrlEvent(context, it) }
        // This resolves to the private onOpenTarget method, which may dismiss before forwarding a
        // non-null target to the constructor callback.
        openTargetSubscription = events.addOpenTargetListener { onOpenTarget(it) }
        closeSubscription = events.addDismissListener { onDismissEvent() }
        genericSuccessSubscription = events.addCheckoutSuccessListener { onGenericSuccessEvent(it) }
        stateSubscription = events.addInAppBrowserStateChangeListener { onOpenStateEvent(it) }
    }

    fun isOpen(): Boolean = open

    /**
     * Asks the bridge to reset checkout state; NoneResponseListener ignores both the success and
     * the failure reply.
     */
    fun registerNoneListener() {
        PaymentsBridge.getRequests().resetCheckoutState(NoneResponseListener())
    }

    private class NoneResponseListener : ElectrodeBridgeResponseListener<None?> {
        override fun onFailure(failureMessage: FailureMessage) {}
        override fun onSuccess(data: None?) {}
    }

    private fun onSuccess(data: CheckoutSuccessData?) {
        // A null payload produces no outcome, so onFinish is not called for it.
        if (data == null) return
        val deliverySlot = DeliverySlot(data.deliverySlot.slotId, data.deliverySlot.windowStart, data.deliverySlot.windowEnd, "")
        val result = CheckoutConfirmation(data.orderId, deliverySlot)
        onFinish(CheckoutOutcome(CheckoutResult.SUCCEEDED, result))
    }

    private fun onError(errorData: CheckoutErrorData?) {
        // dismiss runs before parsing, so the checkout closes even when the payload is null or
        // malformed and onFinish is never called.
        dismiss()
        errorData?.data?.let {
            try {
                // Expects a Bundle under "error" holding string "code", string "message" and a
                // Bundle under "details". A failed cast, or a code that is not an
                // ErrorInfo.ErrorCode name, throws inside the try and yields no outcome; a missing
                // code gives null and a missing message gives "".
                val errorBundle = it["error"] as Bundle
                val code = errorBundle.getString("code")?.let { ErrorInfo.ErrorCode.valueOf(it) }
                val message = errorBundle.getString("message") ?: ""
                val details = errorBundle.get("details") as Bundle
                onFinish(CheckoutOutcome(CheckoutResult.FAILED, ErrorInfo(code, message, BundleUtils.toMap(details))))
            } catch (e: Throwable) {
            }
        }
    }

    private fun onDismiss(dismissData: CheckoutDismissData?) {
        // Clearing navigating means URL and target events after a dismissal will call dismiss
        // again.
        navigating = false
        // The status is matched by exact, case-sensitive enum name; a null or unmatched value maps
        // to CheckoutStatus.UNKNOWN.
        val checkoutStatus = dismissData?.checkoutStatus?.let { value -> CheckoutStatus.values().find { it.name == value } } ?: CheckoutStatus.UNKNOWN
        onFinish(CheckoutOutcome(CheckoutResult.DISMISSED, CheckoutDismissal(checkoutStatus)))
    }

    private fun onDismissEvent() {
        dismiss()
    }

    private fun onGenericSuccessEvent(data: GenericCheckoutSuccessData) {
        onGenericCheckoutSuccess(data)
    }

    private fun onOpenUrlEvent(context: Context?, url: String?) {
        openUrl(url, context)
    }

    private fun onOpenStateEvent(openState: String?) {
        // A null or unrecognised state leaves open unchanged; only the exact names "OPEN" and
        // "CLOSED" set it to true or false.
        CheckoutVisibility.values().firstOrNull { it.name == openState }?.let {
            open = it == CheckoutVisibility.OPEN
        }
    }

    private fun openUrl(
        url: String?,
        context: Context?,
    ) {
        // Dismissal happens before the null checks, so even a null or empty URL dismisses when not
        // navigating.
        if (!navigating) {
            dismiss()
        }
        if (context == null || url.isNullOrEmpty()) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Only ActivityNotFoundException is caught; it is logged together with the URL.
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.e(e, "Unable to resolve the issuer authentication url: $url")
        }
    }

    private fun onOpenTarget(target: String?) {
        if (!navigating) {
            dismiss()
        }
        // A null target has no effect beyond the possible dismissal above.
        if (target != null) onOpenTarget.invoke(target)
    }

    companion object {

        /**
         * Waits for the network client to finish initialising, then queries the bridge; the work
         * subscribes on the io scheduler and the result arrives on the main thread.
         */
        fun checkoutStateOnInit(): Single<CheckoutCurrentState> {
            return InstanceHolder.getInstance().provideNetworkClient()
                .whenInitialized()
                .flatMap(InitializedStateMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        fun openStateOnInit(): Single<Boolean> {
            return InstanceHolder.getInstance().provideNetworkClient()
                .whenInitialized()
                .flatMap(OpenStateMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        /**
         * Ignores the Unit emitted by whenInitialized and builds a fresh Single each time it is
         * applied.
         */
        private val InitializedStateMapper =
            Function<Unit, SingleSource<CheckoutCurrentState>> {
                createCheckoutStateStream()
            }

        private val OpenStateMapper =
            Function<Unit, SingleSource<Boolean>> {
                createOpenStateStream()
            }

        /**
         * Single.create runs registerStateListener once per subscriber, so each subscription makes
         * its own bridge request.
         */
        private fun createCheckoutStateStream(): Single<CheckoutCurrentState> =
            Single.create { emitter ->
                registerStateListener(emitter)
            }

        private fun registerStateListener(emitter: SingleEmitter<CheckoutCurrentState>) {
            PaymentsBridge.getRequests().getCheckoutState(
                CheckoutStateListener(emitter),
            )
        }

        private fun createOpenStateStream(): Single<Boolean> =
            Single.create { emitter ->
                registerOpenListener(emitter)
            }

        private fun registerOpenListener(emitter: SingleEmitter<Boolean>) {
            PaymentsBridge.getRequests().hasOngoingCheckout(
                OpenResponseListener(emitter),
            )
        }

        private class CheckoutStateListener(
            private val emitter: SingleEmitter<CheckoutCurrentState>,
        ) : ElectrodeBridgeResponseListener<CheckoutStateData?> {
            /**
             * A null response yields a state whose order and transaction ids are both null.
             */
            override fun onSuccess(data: CheckoutStateData?) {
                emitter.onSuccess(
                    CheckoutCurrentState(
                        data?.orderId,
                        data?.transactionId,
                    ),
                )
            }

            /**
             * A failure is turned into an empty state rather than an error, so subscribers never
             * receive onError from this request.
             */
            override fun onFailure(failureMessage: FailureMessage) {
                emitter.onSuccess(CheckoutCurrentState(null, null))
            }
        }

        private class OpenResponseListener(
            private val emitter: SingleEmitter<Boolean>,
        ) : ElectrodeBridgeResponseListener<Boolean?> {
            override fun onSuccess(data: Boolean?) {
                // A null reply becomes false, and a failure also gives false, so callers cannot
                // tell "no ongoing checkout" apart from a failed request.
                emitter.onSuccess(data ?: false)
            }

            override fun onFailure(failureMessage: FailureMessage) {
                emitter.onSuccess(false)
            }
        }
    }

    /**
     * Outcome kinds given to onFinish: SUCCEEDED with a CheckoutConfirmation, FAILED with an
     * ErrorInfo, and DISMISSED with a CheckoutDismissal.
     */
    enum class CheckoutResult {
        SUCCEEDED,
        FAILED,
        DISMISSED,
    }

    /**
     * Constant names are compared with bridge state strings in onOpenStateEvent, so renaming a
     * constant changes which strings are recognised.
     */
    enum class CheckoutVisibility {
        CLOSED,
        OPEN,
    }
}
