/*
 * Hosts the MideMexProfileMiniApp inside an Electrode mini-app fragment and turns events arriving
 * on the shared bridge into calls on three externally set listeners. Bridge listeners are added in
 * onStart and removed in onStop, so events reach the screen only while it is started. Navigation
 * events are mapped by id to a ProfileRoute and then to a ProfileNavigator call. Action events go
 * to ProfileActions and phone number updates go to PhoneNumberCallback. Dismiss and logout events
 * act on the hosting activity directly, and any listener left null simply drops its events.
 */
package app.profile.ui

import app.bridge3.BridgeRegistry
import com.raltarel.android.modules.profile.ui.business.EditBusinessFieldFragment
import com.raltarel.android.ui.activity.LoggingOutScreenActivity
import com.midemex.profileapi.ern.model.NavigationData
import com.walmartlabs.electrode.reactnative.bridge.None
import com.walmartlabs.ern.container.ElectrodeMiniAppFragment
import app.deeplink.DeeplinkHandler
import extensions.startActivityAndFinish
import initdata.InitData
import java.util.UUID

class PhoneNumberScreen : ElectrodeMiniAppFragment() {
    /**
     * One bridge instance is taken when the fragment is constructed and used both to add and to
     * remove listeners, so the ids stored below belong to it.
     */
    private val eventBus = BridgeRegistry.getBridge()
    /**
     * Ids returned by the bridge when listeners are added; each stays null until onStart runs and
     * is handed back to the bridge in onStop.
     */
    private var primarySubscription: UUID? = null
    private var secondarySubscription: UUID? = null
    private var tertiarySubscription: UUID? = null
    private var navigationSubscription: UUID? = null
    private var refreshSubscription: UUID? = null
    private var selectionSubscription: UUID? = null
    private var backSubscription: UUID? = null
    private var loggingOutSubscription: UUID? = null

    /**
     * The host assigns these three listeners, and every handler calls them null-safely, so an
     * event that arrives before assignment is ignored rather than failing.
     */
    var selectionListener: PhoneNumberCallback? = null
    var navigator: ProfileNavigator? = null
    var actions: ProfileActions? = null

    companion object {
        /**
         * Passes the init data to the mini app as its initial props, converted to a bundle and
         * handed to addInitialProps.
         */
        fun create(parameters: InitData): PhoneNumberScreen = PhoneNumberScreen().apply {
            addInitialProps(parameters.toBundle())
        }
    }

    /**
     * Name of the mini app the Electrode container loads into this fragment.
     */
    override fun getMiniAppName(): String = "MideMexProfileMiniApp"

    override fun onStart() {
        super.onStart()

        // Adding listeners follows the fragment's started state, so a restarted fragment stores
        // fresh ids here.
        backSubscription = eventBus.addProfileDismissListener(::handleBack)
        selectionSubscription = eventBus.addPhoneNumberUpdateListener(::handleTextSelected)
        navigationSubscription = eventBus.addNavigateListener(::handleNavigation)
        loggingOutSubscription = eventBus.addUserLogoutListener(::handleLogout)
        // Wiring as coded: address updates call handleRefresh, user-update events call
        // handleSecondaryAction, delete-account events call handlePrimaryAction and avatar updates
        // call handleTertiaryAction.
        primarySubscription = eventBus.addAddressUpdateListener(::handleRefresh)
        refreshSubscription = eventBus.addUserUpdateFusionListener(::handleSecondaryAction)
        secondarySubscription = eventBus.addDeleteAccountListener(::handlePrimaryAction)
        tertiarySubscription = eventBus.addAvatarUpdateListener(::handleTertiaryAction)
    }

    override fun onStop() {
        super.onStop()

        // Each stored id goes to its own numbered removal method on the bridge, and ids that are
        // still null because onStart never ran are skipped.
        backSubscription?.let { eventBus.removeEventListener1(it) }
        selectionSubscription?.let { eventBus.removeEventListener2(it) }
        navigationSubscription?.let { eventBus.removeEventListener3(it) }
        loggingOutSubscription?.let { eventBus.removeEventListener4(it) }
        refreshSubscription?.let { eventBus.removeEventListener5(it) }
        primarySubscription?.let { eventBus.removeEventListener6(it) }
        secondarySubscription?.let { eventBus.removeEventListener7(it) }
        tertiarySubscription?.let { eventBus.removeEventListener8(it) }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Setup
    ///////////////////////////////////////////////////////////////////////////

    fun resetEvents() {
        // Only sends the native user-update notification over the bridge and leaves the registered
        // listeners as they are.
        eventBus.notifyUserUpdateNative()
    }

    ///////////////////////////////////////////////////////////////////////////
    // Event Handlers
    ///////////////////////////////////////////////////////////////////////////

    private fun handleBack(none: None? = null) {
        // Does nothing when the fragment is no longer attached to an activity.
        activity?.onBackPressed()
    }

    private fun handleRefresh(none: None? = null) {
        actions?.onRefresh()
    }

    private fun handlePrimaryAction(none: None? = null) {
        actions?.onPrimaryAction()
    }

    private fun handleTertiaryAction(none: None? = null) {
        actions?.onTertiaryAction()
    }

    private fun handleTextSelected(phoneNumber: String?) {
        // A null phone number from the bridge is dropped before it reaches the callback.
        phoneNumber?.let { selectionListener?.accept(phoneNumber) }
    }

    private fun handleNavigation(data: NavigationData?) {
        // The navigation id is matched against the route constant names
        val route = ProfileRoute::class.java.enumConstants?.firstOrNull { it.name == data?.id }
        when (route) {
            ProfileRoute.BUSINESS_EMPLOYEE_COUNT -> navigator?.openBusinessField(
                EditBusinessFieldFragment.BusinessField.BUSINESS_NUMBER_OF_EMPLOYEES
            )
            ProfileRoute.BUSINESS_NAME -> navigator?.openBusinessField(
                EditBusinessFieldFragment.BusinessField.BUSINESS_NAME
            )
            ProfileRoute.BUSINESS_REGISTRATION_NUMBER -> navigator?.openBusinessField(
                EditBusinessFieldFragment.BusinessField.BUSINESS_NUMBER
            )
            ProfileRoute.BUSINESS_SECTOR -> navigator?.openBusinessField(
                EditBusinessFieldFragment.BusinessField.BUSINESS_SECTOR
            )
            ProfileRoute.DELIVERY_DETAILS -> {
                // The orders screen is always opened first, and delivery details are opened on top
                // only when the data bundle carries an id.
                navigator?.openOrders()

                data?.data?.let { bundle ->
                    bundle.getString("id")?.let { id ->
                        val type = DeeplinkHandler.OrderDeeplinkType.MISSING_PRODUCTS
                        val section = bundle.getString("section")
                        // The MISSING_PRODUCTS type is passed only when the bundle's section value
                        // is one of its keywords; any other section, or a missing one, passes
                        // null.
                        navigator?.openDeliveryDetails(id, if (section in type.keywords) type else null)
                    }
                }
            }
            ProfileRoute.FAQ -> navigator?.openFaq()
            ProfileRoute.HOUSEHOLD -> navigator?.openHousehold()
            ProfileRoute.ORDERS -> navigator?.openOrders()
            ProfileRoute.PAGE -> {
                // Nothing is opened when the bundle has no pageId.
                data?.data?.let { bundle ->
                    bundle.getString("pageId")?.let { navigator?.openPage(it) }
                }
            }
            ProfileRoute.PRIVACY_SETTINGS -> {
                // A missing topic becomes null and is passed on unchanged.
                val topic = data?.data?.getString("topic", null)
                navigator?.openPrivacySettings(topic)
            }
            ProfileRoute.REMINDER -> navigator?.openReminder()
            ProfileRoute.WALLET -> {
                // The bundle's deeplink value goes into openWallet's pageId parameter and may be
                // null.
                val deeplink = data?.data?.getString("deeplink")
                navigator?.openWallet(deeplink)
            }
            null -> Unit
        }
    }

    private fun handleLogout(none: None? = null) {
        // Skipped when the fragment is detached; otherwise the hosting activity passes
        // LoggingOutScreenActivity to startActivityAndFinish.
        activity?.let { activity -> activity.startActivityAndFinish(LoggingOutScreenActivity::class.java) }
    }

    private fun handleSecondaryAction(none: None? = null) {
        actions?.onSecondaryAction()
    }
}
