/*
 * Turns a store entry type into the next screen. startStoreEntry asks the session coordinator for
 * store access, then uses the returned flags to open an entry screen in the graph. Otherwise it
 * replaces the activity with the intro, waiting-list or tab screen through
 * launchActivityAndFinish. Subclasses hook in through openWaitingList and onEntryFallback; the
 * latter runs when the lookup fails.
 */
package app.navigation

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment

import app.analytics2.AnalyticsTracker
import app.analytics2.AnalyticsTracker.TrackedSubject
import app.cart4.SessionCoordinator
import app.cart4.StoreAccess
import app.cart4.StoreEntryType
import io.reactivex.rxjava3.disposables.Disposable
import app.home.TabNavigationIntentBuilder

import androidx.core.os.bundleOf

import com.raltarel.android.R
import com.raltarel.android.modules.entry.ui.EntryFragment
import com.raltarel.android.modules.onboarding.ui.waitlist.WaitingInLineActivity
import com.raltarel.android.ui.activity.IntroScreenActivity

import io.reactivex.rxjava3.kotlin.subscribeBy

import onboarding.flow.BusinessRegistrationEntry
import onboarding.flow.EntryWithOptions

/**
 * A navigator that handles the logic of what screen to show when a new store entry type is set.
 */
abstract class StoreEntryNavigator(
        fragment: NavHostFragment?,
        graphId: Int,
        private val storeAccessInteractor: SessionCoordinator,
        private val analyticsHelper: AnalyticsTracker,
) : BaseNavigator(fragment, graphId = graphId) {
    /**
     * Only the latest request is kept. Starting another disposes this one, so a stale result
     * cannot navigate.
     */
    private var storeAccessSubscription: Disposable? = null

    private fun openIntroScreen(storeAccess: StoreAccess) {
        val activity: FragmentActivity? = navHostFragment.getActivity()
        if (activity == null) {
            return
        }
        // The activity's own intent rides along as extra_initial_intent when present.
        val intent = Intent(activity, IntroScreenActivity::class.java)
        val initialIntent: Intent? = activity.getIntent()
        if (initialIntent != null) {
            intent.putExtra(
                    "extra_initial_intent",
                    initialIntent
            )
        }
        val shouldRequestMissingDetails = shouldRequestMissingDetails(storeAccess)
        val isActivation = storeAccess.storeEntryType == StoreEntryType.ACCOUNT_ACTIVATION
        val bundle = bundleOf(
                "is_first_time_user" to storeAccess.isFirstTimeUser,
                "SHOULD_REQUEST_MISSING_ACCOUNT_DETAILS" to shouldRequestMissingDetails,
                "is_phone_verification_needed" to storeAccess.isPhoneVerificationNeeded,
                "is_gdpr_wanted" to storeAccess.isGdprNeeded,
                "is_on_waiting_list" to storeAccess.isOnWaitList,
                "is_lead_list_activation" to isActivation
        )
        intent.putExtras(bundle)
        launchActivityAndFinish(activity, intent)
    }

    private fun openDefaultScreen() {
        val activity: FragmentActivity? = navHostFragment.getActivity()
        if (activity == null) {
            return
        }
        val intent: Intent = TabNavigationIntentBuilder(activity)
                .withInitialIntent(activity.getIntent())
                .build()
        launchActivityAndFinish(activity, intent)
    }

    /**
     * On success the flags are checked in this order: business data required, action required,
     * wait list, then the default tab screen. For example, access that needs action and is also on
     * the wait list opens the intro screen, with is_on_waiting_list in its extras. An error
     * cancels startup tracking instead of ending it.
     */
    open fun startStoreEntry(storeEntryType: StoreEntryType) {
        if (storeAccessSubscription != null) {
            storeAccessSubscription!!.dispose()
        }
        storeAccessSubscription = storeAccessInteractor.getStoreAccess(storeEntryType).subscribeBy(
                {
                    analyticsHelper.cancelPerformanceTracking(TrackedSubject.STARTUP)
                    onEntryFallback()
                }) { storeAccess ->
            analyticsHelper.endPerformanceTracking(TrackedSubject.STARTUP)
            if (storeAccess.isBusinessDataRequired) {
                val args = EntryFragment.createArgs(
                        EntryWithOptions(storeAccessInteractor.getRecentSearches(), BusinessRegistrationEntry())
                )
                navController?.navigate(
                        R.id.global_action_entry,
                        args
                )
            } else if (storeAccess.isActionRequired) {
                openIntroScreen(storeAccess)
            } else if (storeAccess.isOnWaitList) {
                // waiting is true only for registration or account activation. LOGIN and STARTUP
                // pass false.
                openWaitingList(storeAccess.storeEntryType == StoreEntryType.REGISTRATION ||
                        storeAccess.storeEntryType == StoreEntryType.ACCOUNT_ACTIVATION)
            } else {
                openDefaultScreen()
            }
        }
    }

    /**
     * NEW_TASK plus finish replace the current activity. overridePendingTransition(0, 0) turns off
     * the switch animation.
     */
    protected fun launchActivityAndFinish(currentActivity: Activity, intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        currentActivity.startActivity(intent)
        currentActivity.overridePendingTransition(0, 0)
        currentActivity.finish()
    }

    /**
     * Returns without navigating if the nav host has no activity.
     */
    protected open fun openWaitingList(waiting: Boolean) {
        val activity: FragmentActivity? = navHostFragment.getActivity()
        if (activity == null) {
            return
        }
        launchActivityAndFinish(activity,
                WaitingInLineActivity.createIntent(activity, waiting))
    }

    /**
     * Empty here, so a failed lookup leaves the current screen unless a subclass overrides this.
     */
    protected open fun onEntryFallback() {}

    companion object {
        /**
         * && binds tighter than ||, so registration and activation always ask for details. Other
         * types ask only when GDPR is needed and details are missing. For example, STARTUP with
         * isGdprNeeded true and isMissingAccountDetails false gives false.
         */
        fun shouldRequestMissingDetails(storeAccess: StoreAccess): Boolean {
            return (storeAccess.storeEntryType === StoreEntryType.REGISTRATION ||
                    storeAccess.storeEntryType === StoreEntryType.ACCOUNT_ACTIVATION ||
                    storeAccess.isGdprNeeded && storeAccess.isMissingAccountDetails)
        }
    }
}
