/*
 * Hosts the profile mini-app and turns its bridge events into calls on host-set listeners or on
 * the activity. onCreate registers six event handlers and stores each id, and onDestroy removes
 * them one by one. Menu events are matched by name to ProfileMenuItem and dispatched to
 * navigationListener. The member-get-member item also reads invite values from the event bundle,
 * and unsubscribeAll lets the host clear the event API at once.
 */
package com.raltarel.android.ui.container.profile

import android.os.Bundle

import com.bridge.profile.generated.api.ProfileApi
import com.bridge.profile.generated.model.ProfileMenuItemEvent
import com.raltarel.android.analytics.model.AnalyticsScreen
import com.raltarel.android.util.ActivityLauncher
import com.raltarel.android.ui.activity.LoggingOutScreenActivity
import com.raltarel.android.ui.feature.profile.business.EditBusinessFieldFragment
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEventListener
import com.walmartlabs.electrode.reactnative.bridge.None
import com.walmartlabs.ern.container.miniapps.MideMexProfileMiniAppFragment

import java.util.UUID

class ProfileContainerFragment : MideMexProfileMiniAppFragment() {

    /**
     * This receives menu-driven navigation, and while it is null every menu event is a no-op.
     */
    var navigationListener: ProfileListener? = null
    var actionListener: ProfileActionListener? = null

    private val events = ProfileApi.events()
    private var actionListenerId: UUID? = null
    private var menuListenerId: UUID? = null
    private var inputListenerId: UUID? = null
    private var backListenerId: UUID? = null
    private var logoutListenerId: UUID? = null
    private var secondActionListenerId: UUID? = null
    /**
     * It is called only with non-null input strings, and null input from the bridge is dropped.
     */
    var inputListener: PhoneVerificationListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        backListenerId = events.addBackEventListener(ElectrodeBridgeEventListener<None> { onBack(it) })

        inputListenerId = events.addInputEventListener(ElectrodeBridgeEventListener<String> { onInput(it) })

        menuListenerId = events.addMenuItemEventListener(ElectrodeBridgeEventListener<ProfileMenuItemEvent> { onMenu(it) })

        logoutListenerId = events.addLogoutEventListener(ElectrodeBridgeEventListener<None> { onLogout(it) })

        actionListenerId = events.addActionEventListener(ElectrodeBridgeEventListener<None> { onAction(it) })

        secondActionListenerId = events.addSecondActionEventListener(ElectrodeBridgeEventListener<None> { onSecondAction(it) })
    }

    override fun onDestroy() {
        super.onDestroy()
        backListenerId?.let { events.removeBackEventListener(it) }
        inputListenerId?.let { events.removeInputEventListener(it) }
        menuListenerId?.let { events.removeMenuItemEventListener(it) }
        logoutListenerId?.let { events.removeLogoutEventListener(it) }
        secondActionListenerId?.let { events.removeSecondActionEventListener(it) }
        actionListenerId?.let { events.removeActionEventListener(it) }
    }

    private fun onBack(none: None) {
        // The mini-app's back event is routed through the hosting activity's back handling, and
        // nothing happens while the fragment is detached.
        activity?.onBackPressed()
    }

    private fun onInput(input: String?) {
        if (input != null) inputListener?.onInput(input)
    }

    private fun onMenu(event: ProfileMenuItemEvent?) {
        // A null event or a name with no matching enum constant returns early, so only the listed
        // menu items trigger navigation.
        val item = ProfileMenuItem.values().find { it.name == event?.name } ?: return
        when (item) {
            ProfileMenuItem.BUSINESS_EMPLOYEE_COUNT ->
                navigationListener?.openEditBusinessField(EditBusinessFieldFragment.BusinessField.BUSINESS_NUMBER_OF_EMPLOYEES)
            ProfileMenuItem.BUSINESS_NAME -> navigationListener?.openEditBusinessField(EditBusinessFieldFragment.BusinessField.BUSINESS_NAME)
            ProfileMenuItem.BUSINESS_REGISTRATION_NUMBER ->
                navigationListener?.openEditBusinessField(EditBusinessFieldFragment.BusinessField.BUSINESS_NUMBER)
            ProfileMenuItem.BUSINESS_SECTOR -> navigationListener?.openEditBusinessField(EditBusinessFieldFragment.BusinessField.BUSINESS_SECTOR)
            ProfileMenuItem.CONTACT -> navigationListener?.openContact()
            ProfileMenuItem.EMAIL -> navigationListener?.openEmail()
            ProfileMenuItem.FAQ -> navigationListener?.openFaq()
            ProfileMenuItem.HOUSEHOLD -> navigationListener?.openHousehold()
            ProfileMenuItem.MGM -> {
                // A missing bundle aborts silently before any navigation.
                val bundle = event?.bundle ?: return
                // A missing mgmCode or shareUrl becomes an empty string rather than null.
                val inviteCode = bundle.getString("mgmCode", "")
                // The double is truncated to Int before integer division, so 5099.0 becomes 5099
                // and then 50, and a missing key gives 0.
                val inviteeValue = bundle.getDouble("inviteeValue")
                    .toInt() / 100
                val shareUrl = bundle.getString("shareUrl", "")
                navigationListener?.openMemberGetMember(inviteCode, inviteeValue, shareUrl, AnalyticsScreen.MENU_DRAWER)
            }
            ProfileMenuItem.NAME -> navigationListener?.openName()
            ProfileMenuItem.ORDERS -> navigationListener?.openOrders()
            ProfileMenuItem.PRIVACY_SETTINGS -> navigationListener?.openPrivacySettings()
            ProfileMenuItem.REMINDER -> navigationListener?.openReminder()
        }
    }

    private fun onLogout(none: None) {
        // A detached fragment has no activity to launch from, so it returns without navigating.
        val activity = activity ?: return
        ActivityLauncher.launch(activity, LoggingOutScreenActivity::class.java)
    }

    private fun onAction(none: None) {
        actionListener?.onAction()
    }

    private fun onSecondAction(none: None) {
        actionListener?.onSecondAction()
    }

    /**
     * This delegates to the event API's unsubscribeAll. The stored ids are not cleared, so
     * onDestroy still calls each individual remove afterwards.
     */
    fun unsubscribeAll() {
        events.unsubscribeAll()
    }

    companion object {
        /**
         * Initial props come straight from the parameters bundle, with no extra keys added.
         */
        fun create(parameters: ProfileContainerParameters): ProfileContainerFragment {
            return ProfileContainerFragment().apply {
                addInitialProps(parameters.bundle)
            }
        }
    }
}
