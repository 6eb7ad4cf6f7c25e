/*
 * Turns callbacks from the delivery-feedback, business-field, toggle and waitlist interfaces into
 * moves in the wait-list navigation graph, which is handed to the StoreEntryNavigator base along
 * with the session coordinator and analytics tracker. Some callbacks end the flow through
 * finishFlow. Others go to global actions, with argument bundles built by the target fragments'
 * own factory methods. openWaitlistFragment inflates the graph again to choose the starting
 * waitlist state. Every navController call uses a null-safe call, so nothing happens while there
 * is no controller.
 */
package app.navigation

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.analytics2.AnalyticsTracker
import app.cart4.SessionCoordinator
import app.deeplink.DeeplinkHandler
import initdata.MyProfileInitData
import initdata.ProfileMode
import initdata.ProfileStartScreenData
import app.onboarding.WaitSoftenerWaveState
import app.onboarding.WaitlistIntroductionState
import app.onboarding.WaitlistOverviewState
import app.onboarding.WaitlistState
import com.raltarel.android.R
import com.raltarel.android.modules.onboarding.ui.waitlist.WaitlistFragment
import com.raltarel.android.modules.profile.ui.ProfileFragment
import com.raltarel.android.modules.profile.ui.business.EditBusinessFieldFragment
import com.raltarel.android.ui.activity.gdpr.settings.PrivacySettingsFragment
import com.raltarel.android.ui.feature.phoneverification.PhoneVerificationFragment
import com.walmartlabs.ern.container.ElectrodeReactContainer
import profile.editor.BusinessFieldPresenter
import profile.editor.DeliveryFeedbackPresenter
import profile.editor.DismissableView
import profile.editor.ToggleView
import com.raltarel.android.navigation.presenter.WaitlistPresenter
import app.cart4.StoreEntryType
import extensions.startActivityAndFinish
import com.raltarel.android.ui.activity.LoggingOutScreenActivity

/**
 * Helper class, which implements navigation commands of the wait list flow with navController.
 */
class WaitlistNavigator(
    storeAccessInteractor: SessionCoordinator,
    analyticsHelper: AnalyticsTracker,
    navHostFragment: NavHostFragment,
) :
    StoreEntryNavigator(
        navHostFragment,
        R.navigation.nav_wait_list_graph,
        storeAccessInteractor,
        analyticsHelper,
    ),
    DeliveryFeedbackPresenter,
    BusinessFieldPresenter,
    ToggleView,
    WaitlistPresenter {
    override fun onSaveClicked() {
    }

    override fun onDeliveryFeedbackSubmitted(
        deliveryId: String,
        shouldTrackTime: Boolean,
        feedbackKeys: List<String>?,
        orderDeeplinkType: DeeplinkHandler.OrderDeeplinkType?,
    ) {
    }

    /**
     * The saving flag is ignored: the flow is finished first, and then a back press is passed on
     * to the React instance manager.
     */
    override fun setSaving(saving: Boolean) {
        finishFlow()
        ElectrodeReactContainer.getReactInstanceManager().onBackPressed()
    }

    /**
     * The field goes in as a Serializable under "extra_business_field_type", so the business-field
     * destination has to read it back with that same key.
     */
    override fun setFieldType(businessField: EditBusinessFieldFragment.BusinessField) {
        val args = Bundle()
        args.putSerializable("extra_business_field_type", businessField)
        navController?.navigate(R.id.action_global_business_fragment, args)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun setLabels(deliveryId: String, label: String?) {
    }

    override fun saveValue(value: String?) {
    }

    override fun showWarning(message: String?) {
        finishFlow()
    }

    override fun showTitle(deliveryId: String) {
    }

    override fun showHint(pageId: String) {
    }

    override fun showSubtitle(parcelId: String) {
    }

    override fun onDone() {
        finishFlow()
    }

    /**
     * Opens privacy settings in EDITION_MODE and passes the phone number through that fragment's
     * own argument builder.
     */
    override fun validateValue(phoneNumber: String?) {
        val args = PrivacySettingsFragment.createArguments(PrivacySettingsFragment.DisplayMode.EDITION_MODE, phoneNumber)
        navController?.navigate(R.id.action_global_privacy_settings_fragment, args)
    }

    /**
     * Installs a freshly inflated wait-list graph that starts at waitlist_fragment; setGraph
     * replaces the current graph, so earlier destinations are not kept. If there is no controller,
     * the method returns without doing anything.
     */
    fun openWaitlistFragment(fromInitData: Boolean, overviewExtra: String?) {
        val inflater = navController?.getNavInflater() ?: return
        val graph = inflater.inflate(R.navigation.nav_wait_list_graph) ?: return
        graph.setStartDestination(R.id.waitlist_fragment)

        // fromInitData wins over overviewExtra: (true, "x") gives the introduction state, (false,
        // "x") gives WaitSoftenerWaveState("x"), and (false, null) gives the overview state.
        val state: WaitlistState = if (fromInitData) {
            WaitlistIntroductionState()
        } else {
            overviewExtra?.let { WaitSoftenerWaveState(it) } ?: WaitlistOverviewState()
        }
        val args = WaitlistFragment.buildArguments(state)
        // The arguments built from the state become the arguments of the start destination.
        navController?.setGraph(graph,args)
    }

    override fun onFieldValue(phoneNumber: String) {
        // Phone verification gets the number and a false flag through its own argument builder.
        navController?.navigate(R.id.action_global_verify_phone_number, PhoneVerificationFragment.createArguments(phoneNumber, false))
    }

    override fun onFinished() {
        // The profile screen is opened in WAITLIST mode, with arguments built from init data and
        // not from a plain bundle.
        navController?.navigate(
            R.id.action_global_profile_fragment,
            ProfileFragment.createArgsFromInitData(
                MyProfileInitData(
                    ProfileStartScreenData(
                        ProfileMode.WAITLIST,
                    ),
                ),
            ),
        )
    }

    override fun onCancelClicked() {
    }

    /** The waiting-list pages' log out: the logging-out screen ends the session. */
    override fun logout() {
        navHostFragment.activity?.startActivityAndFinish(LoggingOutScreenActivity::class.java)
    }

    /** The waiting-list pages' refresh: the store entry is asked again (still waiting reopens the list). */
    override fun refresh() {
        startStoreEntry(StoreEntryType.STARTUP)
    }

    override fun onReset() {
        // Opens the household screen with no arguments.
        navController?.navigate(R.id.action_global_household_fragment)
    }
}
