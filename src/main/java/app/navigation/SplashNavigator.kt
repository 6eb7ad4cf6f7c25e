/*
 * Decides the first screen at app start by adding deep-link and session checks to the store-entry
 * flow it extends. Entry requests from the listener callbacks reach startStoreEntry. It first
 * looks in the activity's intent for a reset-phone link. Without an active session it then tries
 * activation, registration and forgot-password links. Otherwise it hands the entry type to the
 * base class, which fetches store access. Entry screens open through global_action_entry with
 * EntryFragment arguments. pendingSubscription holds the single outstanding account update started
 * for a reset-phone link.
 */
package app.navigation

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

import app.analytics2.AnalyticsTracker
import app.analytics2.AnalyticsTracker.TrackedSubject
import app.cart4.SessionCoordinator
import app.cart4.StoreEntryType
import app.deeplink.DeeplinkHandler
import io.reactivex.rxjava3.disposables.Disposable
import app.listeners.ClosedListener
import app.listeners.VisibilityListener

import com.raltarel.android.R
import com.raltarel.android.model.TrackingData
import com.raltarel.android.model.wrapper.ActivateAccountData
import com.raltarel.android.model.wrapper.DeepLinkDestination
import com.raltarel.android.model.wrapper.ForgotPasswordData
import com.raltarel.android.model.wrapper.ResetPhoneData
import com.raltarel.android.modules.entry.ui.EntryFragment
import com.raltarel.android.modules.onboarding.ui.waitlist.WaitingInLineActivity

import io.reactivex.rxjava3.kotlin.subscribeBy

import onboarding.flow.ActivateAccountEntry
import onboarding.flow.DefaultEntryInitData
import onboarding.flow.RegistrationStartEntry
import onboarding.flow.EntryRoute
import onboarding.flow.EntryWithOptions
import onboarding.flow.ForgotPasswordEntry
import onboarding.flow.NewAccountEntry
import onboarding.flow.ResetPhoneEntry

class SplashNavigator(
        storeAccessInteractor: SessionCoordinator,
        analyticsHelper: AnalyticsTracker,
        deeplinkHandler: DeeplinkHandler,
        fragment: NavHostFragment?
) : StoreEntryNavigator(fragment, R.navigation.nav_splash_graph, storeAccessInteractor, analyticsHelper),
        ClosedListener,
        VisibilityListener {
    /**
     * Set by handleResetPhoneDeepLink. A later reset-phone link disposes it before subscribing
     * again, so only the newest update navigates.
     */
    private var pendingSubscription: Disposable? = null
    private val storeAccessInteractor: SessionCoordinator
    private val analyticsHelper: AnalyticsTracker
    private val deeplinkHandler: DeeplinkHandler

    /**
     * syncAlarms runs on every change. Visible opens the new-account entry directly. Hidden calls
     * the base startStoreEntry with LOGIN, which skips this class's deep-link checks.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        storeAccessInteractor.syncAlarms()
        if (visible) {
            val args: Bundle = EntryFragment.createArgs(EntryRoute(NewAccountEntry()))
            val controller: NavController? = navController
            controller?.navigate(R.id.global_action_entry,
                    args)
        } else {
            super.startStoreEntry(StoreEntryType.LOGIN)
        }
    }

    /**
     * The base version is called, so no deep-link or session check runs here, and the same holds
     * for onHide.
     */
    override fun onShow() {
        super.startStoreEntry(StoreEntryType.REGISTRATION)
    }

    /**
     * This goes through the override, so a reset-phone or auth link in the intent is handled
     * before any STARTUP store access is requested.
     */
    override fun onClosed() {
        startStoreEntry(StoreEntryType.STARTUP)
    }

    override fun navigateToDestinations(destinations: List<DeepLinkDestination>, clearStack: Boolean) {
        super.navigateToDestinations(destinations, clearStack)
        // Flushing the child fragment manager applies the queued navigation at once, so the
        // destinations are attached when this returns.
        navHostFragment.childFragmentManager.executePendingTransactions()
    }

    override fun onHide() {
        super.startStoreEntry(StoreEntryType.ACCOUNT_ACTIVATION)
    }

    /**
     * A reset-phone link wins whatever the session state. With no session, auth links are tried
     * and the tracked entry is the fallback. Only with a session is store access fetched. A null
     * activity gives a null intent, and then both link handlers return false.
     */
    override fun startStoreEntry(storeEntryType: StoreEntryType) {
        val intent: Intent? = if (activity != null) activity!!.getIntent() else null
        if (handleResetPhoneDeepLink(intent)) {
            analyticsHelper.cancelPerformanceTracking(TrackedSubject.STARTUP)
        } else if (!storeAccessInteractor.hasActiveSession()) {
            analyticsHelper.cancelPerformanceTracking(TrackedSubject.STARTUP)
            if (!handleAuthDeepLink(intent)) {
                showTrackedEntry()
            }
        } else {
            super.startStoreEntry(storeEntryType)
        }
    }

    override fun onRefresh() {
        showTrackedEntry()
    }

    /**
     * Called by the base class when the store-access lookup fails, so the user lands on the
     * tracked entry.
     */
    protected override fun onEntryFallback() {
        showTrackedEntry()
    }

    /**
     * Like the base version, but also passes wait-softener data: the value parsed from a VIEW
     * intent's data string, or null. It returns without navigating when there is no activity.
     */
    protected override fun openWaitingList(waiting: Boolean) {
        val activity: FragmentActivity? = navHostFragment.getActivity()
        if (activity == null) {
            return
        }
        val data: String? = getViewIntentData(activity.getIntent())
        val waitSoftenerData: String? = if (data != null) deeplinkHandler.parseWaitSoftener(data) else null
        launchActivityAndFinish(activity,
                WaitingInLineActivity.createIntent(activity, waiting, waitSoftenerData))
    }

    /**
     * Only an ACTION_VIEW intent with non-empty data yields its data string. A null intent,
     * another action or empty data gives null.
     */
    private fun getViewIntentData(intent: Intent?): String? {
        return if (intent != null) {
            val data: String? = intent.getDataString()
            if (Intent.ACTION_VIEW == intent.getAction() && !data.isNullOrEmpty()) data else null
        } else null
    }

    /**
     * Repeats the checks of getViewIntentData. deeplinkHandler then decides whether the string is
     * a reset-phone link, and null means it is not.
     */
    private fun parseResetPhoneLink(intent: Intent?): ResetPhoneData? {
        if (intent != null) {
            val data: String? = intent.getDataString()
            if (Intent.ACTION_VIEW == intent.getAction() && !data.isNullOrEmpty()) {
                return deeplinkHandler.parseResetPhone((data)!!)
            }
        }
        return null
    }

    private fun showForgotPassword(data: ForgotPasswordData) {
        val args: Bundle = EntryFragment.createArgs(EntryRoute(ForgotPasswordEntry(data.token,
                data.country)))
        navigateToEntry(args)
    }

    private fun showResetPhone(data: ResetPhoneData) {
        val args: Bundle = EntryFragment.createArgs(EntryRoute(ResetPhoneEntry(data.token,
                data.country)))
        navigateToEntry(args)
    }

    private fun showActivateAccount(data: ActivateAccountData) {
        val args: Bundle = EntryFragment.createArgs(ActivateAccountEntry(
                data.country,
                data.token))
        navigateToEntry(args)
    }

    /**
     * Unlike showTrackedEntry, this flushes pending transactions so the entry screen is attached
     * synchronously.
     */
    private fun navigateToEntry(args: Bundle?) {
        val controller: NavController? = navController
        controller?.navigate(R.id.global_action_entry, args)
        navHostFragment.getChildFragmentManager().executePendingTransactions()
    }

    private fun showTrackedEntry() {
        val trackingData: TrackingData = storeAccessInteractor.getTrackingData()
        val args: Bundle = EntryFragment.createArgs(DefaultEntryInitData(
                storeAccessInteractor.getRecentSearches(),
                trackingData))
        val controller: NavController? = navController
        controller?.navigate(R.id.global_action_entry, args)
    }

    /**
     * Returns true only when a screen was opened. Links are tried in this order: activation,
     * registration, forgot password, and the first match wins. A non-VIEW intent gives null data
     * and false, so startStoreEntry shows the tracked entry.
     */
    fun handleAuthDeepLink(intent: Intent?): Boolean {
        if (storeAccessInteractor.hasActiveSession()) {
            return false
        }
        val data: String? = getViewIntentData(intent)
        if (data == null) {
            return false
        }
        val activationData: ActivateAccountData? = deeplinkHandler.parseActivation(data)
        if (activationData != null) {
            showActivateAccount(activationData)
            return true
        } else if (deeplinkHandler.isRegistrationLink(data)) {
            val args: Bundle = EntryFragment.createArgs(EntryWithOptions(storeAccessInteractor.getRecentSearches(), RegistrationStartEntry()))
            navigateToEntry(args)
            return true
        } else {
            val forgotPasswordData: ForgotPasswordData? = deeplinkHandler.parseForgotPassword((data))
            if (forgotPasswordData != null) {
                showForgotPassword(forgotPasswordData)
                return true
            }
        }
        return false
    }

    /**
     * Returns true as soon as a reset-phone link is found. With a session, the screen appears only
     * after the asynchronous account update, so true means handled, not yet shown.
     */
    fun handleResetPhoneDeepLink(intent: Intent?): Boolean {
        val data: ResetPhoneData? = parseResetPhoneLink(intent)
        if (data == null) {
            return false
        }

        // Logged off users will be able to reset the phone
        if (!storeAccessInteractor.hasActiveSession()) {
            showResetPhone(data)
        } else {
            if (pendingSubscription != null) {
                pendingSubscription!!.dispose()
            }

            // With an active session the reset phone screen is shown once the account update completes
            pendingSubscription = storeAccessInteractor.updateAccount().subscribeBy(
                    onError = { showResetPhone(data) }) {
                // Runs only on success. Failures show the screen from the error callback, since
                // true has already been decided.
                showResetPhone(data)
            }
        }
        return true
    }

    private class ErrorIgnoringCallback : (Throwable) -> Unit {
        override operator fun invoke(error: Throwable) {
            // NoOp
        }
    }

    /**
     * Keeps its own references to the objects also given to the base class, whose fields are
     * private there.
     */
    init {
        this.storeAccessInteractor = storeAccessInteractor
        this.analyticsHelper = analyticsHelper
        this.deeplinkHandler = deeplinkHandler
    }
}
