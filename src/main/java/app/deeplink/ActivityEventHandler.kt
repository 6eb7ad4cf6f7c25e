/*
 * Tracks the live foreground activity from bus lifecycle events and turns account, cart, item,
 * delivery-slot and error events, plus external callbacks, into UI reactions: toasts, dialogs,
 * screen launches and app restarts. A RESUMED event stores the activity and replays the latest
 * account and cart event that arrived while no live activity was set. A PAUSED event clears it.
 * Connection-error and stale-data toasts share one timestamp that limits them to one per minute,
 * and UI work is posted with runOnUiThread because handlers may run off the main thread.
 * Dependencies are injected from init, so they are set once construction finishes.
 */
package app.deeplink

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.raltarel.android.PicnicApplication
import com.raltarel.android.R
import com.raltarel.android.model.AnalyticsPayload
import com.raltarel.android.model.ConsentTopicsStrategy
import com.raltarel.android.model.FirebasePayload
import com.raltarel.android.model.wrapper.DeepLinkDestination
import com.raltarel.android.model.wrapper.DeepLinkWrapper
import com.raltarel.android.modules.entry.ui.EntryFragment
import com.raltarel.android.modules.onboarding.ui.waitlist.WaitingInLineActivity
import com.raltarel.android.rest.model.ErrorInfo
import com.raltarel.android.ui.activity.SplashActivity
import com.raltarel.android.ui.feature.consents.ConsentTopicHtmlActivity
import com.raltarel.android.ui.feature.maintenance.MaintenanceActivity
import com.raltarel.android.ui.feature.phoneverification.PhoneVerificationActivity
import com.midemex.coreapi.ern.model.FirebaseAnalyticsData
import account.AccountManager
import account.ConsentManager
import app.analytics2.AnalyticsTracker
import app.cart3.ActivityEvent
import app.cart3.CartEvent
import app.cart3.DeliverySlotHolder
import app.cart3.ErrorEvent
import app.cart3.ItemEvent
import app.cart3.UserEvent
import app.checkout3.CheckoutManager
import app.consent.ConsentTopicDialog
import app.instance.InstanceHolder
import app.support.DeepLinkRouter
import app.ui.BundleUtils
import app.ui.dialog.ConfirmDialogFragment
import extensions.ActivityUtils
import io.reactivex.rxjava3.kotlin.subscribeBy
import onboarding.flow.EntryRoute
import onboarding.flow.NewAccountEntry
import com.squareup.otto.Subscribe
import timber.log.Timber
import ui.util.ToastHelper
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject

class ActivityEventHandler : ExternalEventListener {

    @Inject
    lateinit var analyticsHelper: AnalyticsTracker
    @Inject
    lateinit var accountControl: AccountManager
    @Inject
    lateinit var sessionTracker: CheckoutManager
    @Inject
    lateinit var consentControl: ConsentManager
    @Inject
    lateinit var navigationManager: DeepLinkRouter
    @Inject
    lateinit var deepLinkHandler: DeeplinkHandler
    @Inject
    lateinit var gson: Gson

    /**
     * Every handler reads the activity through this getter, so a stored activity that
     * ActivityUtils.isAlive rejects is treated exactly like no activity at all.
     */
    private val currentActivity: Activity?
        get() = activityRef.get().takeIf { ActivityUtils.isAlive(it) }
    /**
     * Written on RESUMED and PAUSED and read from handlers that may run on other threads, hence
     * the atomic references here and below.
     */
    private val activityRef = AtomicReference<Activity>()
    /**
     * Holds only the newest cart event that arrived without a live activity; a later one
     * overwrites it, so at most one is replayed.
     */
    private val cartEventRef = AtomicReference<CartEvent>()
    private val accountEventRef = AtomicReference<UserEvent>()

    /**
     * Time the last connection-error toast was shown; -1 means none since the last resume, which
     * makes the elapsed time exceed 60000 so the next error shows. Example: toast at 100000 ms,
     * next error at 130000 ms gives 30000, which is not over 60000, so it is suppressed.
     */
    @Volatile
    private var lastConnectionErrorMillis = -1L

    init {
        // Fills the lateinit fields; reading any of them before this runs would throw
        // UninitializedPropertyAccessException.
        InstanceHolder.getInstance().injectActivityEventHandler(this)
    }

    private fun startMaintenanceScreen(message: String?) {
        val activity = currentActivity ?: return
        if (activity is MaintenanceActivity) {
            // Maintenance screen is already open. No need to open it again.
            return
        }
        // CLEAR_TASK together with NEW_TASK drops the whole back stack so the maintenance screen
        // stands alone; finish also ends the current activity.
        val intent = MaintenanceActivity.createIntent(activity, message).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
        activity.finish()
    }

    private fun logoutAndRestartApp() {
        // Local data is cleared even when no live activity exists; only the restart needs one.
        accountControl.clearLocalData()
        currentActivity?.run { restartApplication(this) }
    }

    private fun showLoadDataErrorOnUiThread() {
        currentActivity?.apply { runOnUiThread { showLoadDataErrorToast(this) } }
    }

    private fun openWaitingInLine() {
        val activity = currentActivity ?: return
        if (activity !is WaitingInLineActivity) {
            launchWaitingInLine(activity)
        }
    }

    private fun openPhoneVerification() {
        val activity = currentActivity ?: return
        if (activity !is PhoneVerificationActivity) {
            // userInfo or its phone may be null, and the null is passed to the builder as is.
            val phoneNumber = accountControl.userInfo?.phone
            val intent = PhoneVerificationActivity.builder(activity).setPhoneNumber(phoneNumber).build()
            activity.startActivity(intent)
        }
    }

    private fun restartApplication(activity: Activity) {
        // Closes this activity and those below it in the task with the same affinity; the restart
        // happens only for a PicnicApplication, otherwise the app is just closed.
        activity.finishAffinity()
        val application = activity.application
        if (application is PicnicApplication) {
            application.restartApp()
        }
    }

    private fun launchWaitingInLine(activity: Activity) {
        activity.startActivity(WaitingInLineActivity.createIntent(activity))
    }

    private fun showGenericErrorDialog(activity: Activity, message: String) {
        if (activity is FragmentActivity) {
            val title = activity.getString(R.string.Generic_Error_GenericError_Title_COPY)
            val dialog = ConfirmDialogFragment.Factory.newInstance(title = title, message = message)
            dialog.show(activity.supportFragmentManager, "")
        }
    }

    private fun showConnectionErrorOnUiThread(activity: Activity) {
        // The handler is passed so the toast also stamps lastConnectionErrorMillis when it
        // actually runs on the UI thread.
        activity.runOnUiThread { showConnectionErrorToast(this, activity) }
    }

    private fun showCheckoutSucceededDialog(activity: Activity) {
        if (activity is FragmentActivity) {
            val title = activity.getString(R.string.Generic_Error_CartCheckoutAlreadySucceededErrorBody_Title_COPY)
            val body = activity.getString(R.string.Basket_EditBasket_PaymentSucceededDialog_Body_COPY)
            val dialog = ConfirmDialogFragment.Factory.newInstance(title = title, message = body)
            dialog.show(activity.supportFragmentManager, "error_cart_checkout_succeeded_dialog")
        }
    }

    private fun showCartStaleDialog(activity: Activity) {
        if (activity is FragmentActivity) {
            val title = activity.getString(R.string.Generic_Error_GenericError_Title_COPY)
            val body = activity.getString(R.string.Generic_Error_CartStaleError_Body_COPY)
            val dialog = ConfirmDialogFragment.Factory.newInstance(title = title, message = body)
            dialog.show(activity.supportFragmentManager, "")
        }
    }

    /**
     * Uses the same 60-second window as the connection toast but never stamps it, so a bad-gateway
     * toast is suppressed within a minute of a connection toast. Returns whether the toast was
     * shown.
     */
    private fun showLoadDataErrorIfStale(activity: Activity): Boolean {
        return if (ActivityUtils.isAlive(activity) &&
                (System.currentTimeMillis() - lastConnectionErrorMillis) > 60000L) {
            showLoadDataErrorToast(activity)
            true
        } else {
            false
        }
    }

    @SuppressLint("CheckResult")
    private fun requestConsentTopic(topic: String) {
        // Errors are dropped silently and the disposable is discarded. The activity is read when
        // the result arrives, not when it was requested, and only the first returned consent is
        // used.
        consentControl.retrieveConsent(listOf(topic), ConsentTopicsStrategy.NARROW).subscribeBy(onError = {}, onSuccess = {
            val consent = it.firstOrNull()
            val activity = currentActivity
            if (consent != null && activity != null) {
                // HTML consent opens a full screen; otherwise a dialog is shown only on a
                // FragmentActivity with no dialog already open, and neither case logs a warning.
                if (consent.hasHtmlContent()) {
                    activity.startActivity(ConsentTopicHtmlActivity.newIntentBuilder(activity, consent.textId).toIntent())
                } else if (activity is FragmentActivity && !ActivityUtils.hasDialogFragment(activity)) {
                    ConsentTopicDialog.newInstance(consent).show(activity.supportFragmentManager, "ConsentTopicDialog")
                }
            } else {
                Timber.w("Unable to request consent for topic $topic")
            }
        })
    }

    /**
     * Account event goes first, then cart. Each handler re-checks the activity, so an event is
     * stored again if the activity is no longer alive. The timestamp reset lets the next
     * connection error show at once.
     */
    private fun replayPendingEvents() {
        val accountEvent = accountEventRef.getAndSet(null)
        if (accountEvent != null) {
            onAccountEvent(accountEvent)
        }
        val cartEvent = cartEventRef.getAndSet(null)
        if (cartEvent != null) {
            onCartEvent(cartEvent)
        }
        lastConnectionErrorMillis = -1L
    }

    private fun checkDataStaleOnUiThread() {
        // Inside apply, this is the activity, so the handler is named explicitly.
        currentActivity?.apply { runOnUiThread { checkDataStale(this@ActivityEventHandler, this) } }
    }

    private fun navigateToDeliveryScreen() {
        currentActivity?.run { navigationManager.openBasket(this, true) }
    }

    private fun showCheckoutSucceededIfAllowed() {
        // Skipped while any dialog fragment is showing, so dialogs do not stack.
        currentActivity?.takeIf { !ActivityUtils.hasDialogFragment(it) }?.run {
            showCheckoutSucceededDialog(this)
        }
    }

    private fun showConnectionErrorIfStale() {
        val activity = currentActivity
        if (activity != null &&
                (System.currentTimeMillis() - lastConnectionErrorMillis) > 60000L) {
            showConnectionErrorOnUiThread(activity)
        }
    }

    override fun onFirebaseEvent(data: FirebaseAnalyticsData?) {
        if (data != null) {
            // A null data object is ignored entirely; a null payload becomes an empty metadata
            // map.
            val metaData = data.payload?.let { BundleUtils.toMap(it) } ?: emptyMap()
            val firebasePayload = FirebasePayload(data.eventName, metaData)
            val analyticsPayload = AnalyticsPayload(firebasePayload)
            analyticsHelper.trackPayload(analyticsPayload)
        }
    }

    override fun onConsentTopicHeader(encodedConstentTopicString: String) {
        try {
            // The header is Base64 text holding a JSON array of strings. Bad Base64, malformed
            // JSON or a JSON null (which makes toList throw) all end in the catch below.
            val jsonString = String(Base64.decode(encodedConstentTopicString, Base64.DEFAULT))
            val topicIds = gson.fromJson(jsonString, Array<String>::class.java)
            // Only the first topic id is requested; an empty array requests nothing.
            val firstId = topicIds.toList().firstOrNull()
            if (firstId != null) {
                requestConsentTopic(firstId)
            }
        } catch (e: Exception) {
            Timber.e(e, "Unable to decode consent topics header")
        }
    }

    override fun openEntryScreen() {
        val activity = currentActivity ?: return
        // Skipped when the splash screen is already in front, so the entry flow is not launched
        // twice.
        if (activity !is SplashActivity) {
            // A single destination: the entry fragment with a new-account route, carried to the
            // splash screen inside a deep-link wrapper.
            val startDestination = DeepLinkDestination(destinationId = R.id.entry_fragment, bundle = EntryFragment.createArgs(EntryRoute(NewAccountEntry())))
            val startDestinations = arrayListOf(startDestination)
            val deeplinkWrapper = DeepLinkWrapper(destinations = startDestinations)
            val intent = SplashActivity.createIntent(activity, deeplinkWrapper)
            // Clears the task so the splash screen replaces the whole back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }
    }

    @Subscribe
    fun onAccountEvent(event: UserEvent) {
        val activity = currentActivity
        // Without a live activity the event is only kept for replay on the next resume; with one,
        // any earlier stored event is discarded.
        if (activity == null) {
            accountEventRef.set(event)
            return
        }
        accountEventRef.set(null)

        // Login required clears local data before restarting; invalid credentials restarts without
        // clearing, and not from the splash screen. Other event types do nothing.
        if (event.type == UserEvent.EventType.AUTH_LOGIN_REQUIRED) {
            logoutAndRestartApp()
        } else if (event.type == UserEvent.EventType.AUTH_INVALID_CREDENTIALS && activity !is SplashActivity) {
            restartApplication(activity)
        }
    }

    @Subscribe
    fun onActivityEvent(event: ActivityEvent) {
        // Lifecycle types other than RESUMED and PAUSED leave the stored activity unchanged.
        when (event.type) {
            ActivityEvent.LifecycleType.RESUMED -> {
                activityRef.set(event.activity)
                replayPendingEvents()
            }
            ActivityEvent.LifecycleType.PAUSED -> {
                activityRef.set(null)
            }
            else -> {}
        }
    }

    @Subscribe
    fun onCartEvent(event: CartEvent) {
        val activity = currentActivity
        // Same deferral as account events: stored for replay when no live activity exists.
        if (activity == null) {
            cartEventRef.set(event)
            return
        }
        cartEventRef.set(null)

        // Dialogs and toasts must be shown on the main thread.
        activity.runOnUiThread { handleCartEventOnUi(event, activity, this) }
    }

    @Subscribe
    fun onCartPendingEvent(event: ItemEvent) {
        val activity = currentActivity
        // Only the max-amount-reached type is handled; the event is dropped, not deferred, when no
        // activity is live.
        if (activity != null && ItemEvent.ItemEventType.ERROR_PRODUCT_MAX_AMOUNT_REACHED == event.type) {
            if (activity is FragmentActivity) {
                val title = activity.getString(R.string.Generic_Error_GenericError_Title_COPY)
                val body = activity.getString(R.string.Generic_Dialog_MaxCountReachedDialog_Body_COPY)
                val dialog = ConfirmDialogFragment.Factory.newInstance(title = title, message = body)
                dialog.show(activity.supportFragmentManager, "")
            }
        }
    }

    @Subscribe
    fun onDeliverySlotExpiryEvent(event: DeliverySlotHolder) {
        // The slot holder's contents are not used; any expiry just opens the basket.
        navigateToDeliveryScreen()
    }

    @Subscribe
    fun onErrorEvent(event: ErrorEvent) {
        // Unlike cart and account events, error events are not stored when no activity is live;
        // each branch below simply does nothing then. Codes not listed are only logged.
        when (event.errorInfo.code) {
            ErrorInfo.ErrorCode.NETWORK_ERROR -> showConnectionErrorIfStale()
            ErrorInfo.ErrorCode.BAD_GATEWAY -> checkDataStaleOnUiThread()
            ErrorInfo.ErrorCode.UNEXPECTED_ERROR -> showLoadDataErrorOnUiThread()
            ErrorInfo.ErrorCode.USER_WAITLISTED -> openWaitingInLine()
            ErrorInfo.ErrorCode.CART_CONFIRM_SLOT -> navigateToDeliveryScreen()
            ErrorInfo.ErrorCode.SLOT_NOT_AVAILABLE -> navigateToDeliveryScreen()
            ErrorInfo.ErrorCode.CART_CHECKOUT_SUCCEEDED -> showCheckoutSucceededIfAllowed()
            ErrorInfo.ErrorCode.UNAUTHORIZED -> logoutAndRestartApp()
            ErrorInfo.ErrorCode.PHONE_VERIFICATION_REQUIRED -> openPhoneVerification()
            ErrorInfo.ErrorCode.TWO_FACTOR_AUTHENTICATION_REQUIRED -> openEntryScreen()
            ErrorInfo.ErrorCode.MAINTENANCE_PAGE -> startMaintenanceScreen(event.errorInfo.message)
            else -> Timber.i("Unhandled error event occured %s", event)
        }
    }

    fun handleDeepLink(deepLink: String): Boolean {
        // Returns false without inspecting the link when no live activity exists. True means the
        // link was recognised and handling was posted, not that it finished.
        val activity = currentActivity ?: return false
        val uri = Uri.parse(deepLink)
        val isStoreUri = deepLinkHandler.isStoreLink(uri)
        if (isStoreUri) {
            activity.runOnUiThread { handleDeepLinkOnUiThread(this, activity, deepLink) }
        }
        return isStoreUri
    }

    /**
     * These helpers take the handler as a parameter because companion functions have no instance
     * of their own.
     */
    companion object {

        private fun handleDeepLinkOnUiThread(handler: ActivityEventHandler, context: Activity, deepLink: String) {
            handler.deepLinkHandler.handleDeeplink(context, deepLink)
        }

        private fun checkDataStale(handler: ActivityEventHandler, activity: Activity) {
            handler.showLoadDataErrorIfStale(activity)
        }

        private fun handleCartEventOnUi(event: CartEvent, activity: Activity, handler: ActivityEventHandler) {
            // Locked carts get a short toast and price changes a stale-cart dialog; the cart
            // notification below is checked in every case.
            if (event.type == CartEvent.CartEventType.ERROR_CART_LOCKED) {
                ToastHelper.showToastResource(activity, R.string.Generic_Error_CartLockedError_Body_COPY, Toast.LENGTH_SHORT)
            } else if (event.type == CartEvent.CartEventType.CART_PRICE_CHANGED) {
                if (activity is FragmentActivity) {
                    handler.showCartStaleDialog(activity)
                }
            }
            event.cart?.apply {
                // On an activity that is not a FragmentActivity the notification is left in place,
                // so it can still be shown later.
                if (activity is FragmentActivity) {
                    notification?.run {
                        // reinitialise the notification, so that it only appears once
                        this@apply.notification = null
                        handler.showGenericErrorDialog(activity, localizedMessage)
                    }
                }
            }
        }

        private fun showLoadDataErrorToast(activity: Activity) {
            ToastHelper.showToastResource(activity, R.string.Generic_Error_LoadDataError_Title_COPY, Toast.LENGTH_SHORT)
        }

        private fun showConnectionErrorToast(handler: ActivityEventHandler, activity: Activity) {
            // Stamped before the toast; this and the reset on resume are the only writes to the
            // timestamp.
            handler.lastConnectionErrorMillis = System.currentTimeMillis()
            ToastHelper.showToastResource(activity, R.string.Generic_Error_ConnectionErrorToast_Title_COPY, Toast.LENGTH_SHORT)
        }
    }
}
