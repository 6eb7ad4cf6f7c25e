package com.raltarel.android.modules.profile

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.profile.ui.PhoneNumberScreen
import com.jakewharton.processphoenix.ProcessPhoenix
import com.raltarel.android.R
import com.raltarel.android.modules.payments.ui.WalletFragment
import com.raltarel.android.modules.profile.ui.ProfileFragment
import com.raltarel.android.modules.profile.ui.business.EditBusinessFieldFragment
import com.raltarel.android.modules.profile.ui.faq.FAQFragment
import com.raltarel.android.modules.profile.ui.household.EditHouseholdFragment
import com.raltarel.android.modules.profile.ui.orders.OrdersFragment
import com.raltarel.android.modules.profile.ui.reminder.GroceryReminderFragment
import com.raltarel.android.ui.activity.SplashActivity
import com.raltarel.android.ui.activity.gdpr.settings.PrivacySettingsFragment
import com.raltarel.android.ui.feature.delivery.DeliveryDetailFragment
import com.raltarel.android.ui.feature.page.PageFusionFragment
import com.raltarel.android.ui.feature.phoneverification.PhoneVerificationFragment
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness

/**
 * The profile mini-app (U1) and the profile activity it opens in (U2): reached from the tabbed
 * home by the store page's profile link, and driven by the profile mini-app's events.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private val h = AppHarness()
    private val customer = ProfileCustomer(h)

    @After
    fun stop() = h.shutdown()

    private fun back(activity: Activity) {
        activity.onBackPressed()
        h.settle()
    }

    private fun miniApp(activity: Activity): PhoneNumberScreen? = customer.shown<PhoneNumberScreen>(activity)

    private fun front(activity: Activity): Fragment? = AppHarness.visibleFragments(activity).lastOrNull()

    /**
     * Each row of the profile mini-app opens its screen on top of the profile, and back returns to
     * the profile.
     */
    private fun assertRowsOpenTheirScreens(activity: Activity, deliveryId: String) {
        fun opens(route: String, data: Bundle? = null, check: (Fragment?) -> Boolean) {
            customer.navigate(route, data)
            val shown = AppHarness.visibleFragments(activity)
            assertTrue("$route: $shown", shown.any(check))
            assertNull("$route: $shown", miniApp(activity))
            back(activity)
            assertNotNull("$route: back", miniApp(activity))
        }
        fun businessTitle() = activity.findViewById<TextView>(R.id.header_title)?.text?.toString()

        opens("ORDERS") { it is OrdersFragment }
        opens("FAQ") { it is FAQFragment }
        opens("HOUSEHOLD") { it is EditHouseholdFragment }
        opens("REMINDER") { it is GroceryReminderFragment }
        opens("PRIVACY_SETTINGS", Bundle().apply { putString("topic", "MARKETING") }) {
            it is PrivacySettingsFragment &&
                it.arguments?.getSerializable("extra_privacy_settings_display_mode") == PrivacySettingsFragment.DisplayMode.EDITION_MODE
        }
        opens("WALLET", Bundle().apply { putString("deeplink", "wallet/cards") }) {
            it is WalletFragment && it.arguments?.getString("deeplink") == "wallet/cards"
        }
        opens("PAGE", Bundle().apply { putString("pageId", "promo-page") }) {
            it is PageFusionFragment && it.arguments.toString().contains("promo-page")
        }
        mapOf(
            "BUSINESS_NAME" to "Company name",
            "BUSINESS_REGISTRATION_NUMBER" to "Registration number",
            "BUSINESS_SECTOR" to "Sector",
            "BUSINESS_EMPLOYEE_COUNT" to "Employees",
        ).forEach { (route, title) -> opens(route) { it is EditBusinessFieldFragment && businessTitle() == title } }

        // An unknown row opens nothing.
        customer.navigate("LOYALTY_CARD")
        assertNotNull(miniApp(activity))

        // A delivery opens from the order history.
        customer.navigate("DELIVERY_DETAILS", Bundle().apply { putString("id", deliveryId) })
        val detail = customer.shown<DeliveryDetailFragment>(activity)
        assertEquals(deliveryId, detail?.arguments?.getString("extra_selected_delivery_id"))
        back(activity)
    }

    // ==================== Jobs ====================

    @Test
    fun profileLinkOfTheHomeOpensTheProfileMiniAppOverIt() {
        val profile = customer.openProfile()
        assertTrue(customer.shown<Fragment>(profile) != null && AppHarness.visibleFragments(profile).any { it is ProfileFragment })
        val screen = miniApp(profile)!!
        assertEquals("MideMexProfileMiniApp", screen.miniAppName)
        assertEquals("START", screen.initialProps.getString("state"))
        assertEquals("MODAL_FULL_SCREEN", screen.initialProps.getBundle("initData")?.getString("presentationMode"))

        // The mini-app's close button closes the profile, back to the home.
        customer.emit("onProfileDismiss")
        assertTrue(profile.isFinishing)
        assertFalse(customer.home.isFinishing)
    }

    @Test
    fun profileMiniAppRowsOpenTheirScreens() {
        var deliveryId = ""
        val profile = customer.openProfile { deliveryId = customer.placeOrder(it, mapOf("p-milk" to 30)) }
        assertRowsOpenTheirScreens(profile, deliveryId)
        // Back from the delivery shows the order history, then the profile.
        assertTrue(front(profile) is OrdersFragment)
        back(profile)
        assertNotNull(miniApp(profile))
    }

    // ==================== Branches ====================

    @Test
    fun withGlobalNavigationTheProfileOpensInTheHomesTab() {
        var deliveryId = ""
        val home = customer.openHome(listOf("GLOBAL_NAVIGATION")) { deliveryId = customer.placeOrder(it, mapOf("p-milk" to 30)) }
        customer.openLink("shopapp://profile")
        assertNull(shadowOf(h.app).peekNextStartedActivity())
        assertEquals("NAVIGATION_STACK", miniApp(home)!!.initialProps.getBundle("initData")?.getString("presentationMode"))

        assertRowsOpenTheirScreens(home, deliveryId)
        // In the tab, a delivery opened from the orders replaces them and the profile: back from
        // it shows the store page.
        assertNull(miniApp(home))
        assertEquals("storefront-root", customer.shown<app.command.ShoppingFragment>(home)?.initialProps?.getString("pageId"))
        assertFalse(home.isFinishing)
    }

    @Test
    fun profileLinkWithAPathStartsTheMiniAppThere() {
        customer.openHome()
        customer.openLink("shopapp://profile/settings/notifications")
        val profile = h.followStartedActivity()!!
        assertEquals("settings/notifications", miniApp(profile)!!.initialProps.getBundle("initData")?.getString("deeplink"))
    }

    @Test
    fun newPhoneNumberIsVerifiedWithACodeWhereVerificationIsOn() {
        val profile = customer.openProfile(listOf("TWO_FACTOR_AUTHENTICATION"))
        customer.emit("onPhoneNumberUpdate", "+31687654321")
        assertNotNull(customer.shown<PhoneVerificationFragment>(profile))
        val code = h.backend.lastVerificationCodeFor("+31687654321")!!
        fun type(pin: String) {
            profile.findViewById<com.raltarel.android.ui.widget.PinEntryEditText>(R.id.pin_edit_text).setText(pin)
            profile.findViewById<android.view.View>(R.id.clickable_container).performClick()
            h.settle()
        }
        // A wrong code keeps the old number and the code screen.
        type(if (code == "0000") "1111" else "0000")
        assertNotNull(customer.shown<PhoneVerificationFragment>(profile))
        assertEquals("+31612345678", h.backend.phoneOf(customer.userId))

        type(code)
        assertEquals("+31687654321", h.backend.phoneOf(customer.userId))
        assertTrue(h.backend.isPhoneVerified(customer.userId))
        assertNotNull(miniApp(profile))
    }

    @Test
    fun newPhoneNumberWithoutVerificationJustClosesTheProfile() {
        val profile = customer.openProfile()
        customer.emit("onPhoneNumberUpdate", "+31687654321")
        assertTrue(profile.isFinishing)
        assertNull(h.backend.lastVerificationCodeFor("+31687654321"))
    }

    @Test
    fun customerChangedInTheMiniAppIsFetchedAndHandedBack() {
        customer.openProfile()
        for (event in listOf("onUserUpdateFusion", "onAddressUpdate", "onAvatarUpdate")) {
            val fetches = h.backend.requests.count { it == "GET /api/15/user" }
            val events = ElectrodeBridgeHolder.getEmittedEvents().size
            customer.emit(event)
            assertEquals(event, fetches + 1, h.backend.requests.count { it == "GET /api/15/user" })
            assertTrue(event, ElectrodeBridgeHolder.getEmittedEvents().drop(events)
                .any { it.name == "com.midemex.profileapi.ern.api.event.onUserUpdateNative" })
        }
    }

    @Test
    fun deletedAccountEndsTheSessionAndRestartsTheApp() {
        customer.openProfile()
        customer.emit("onDeleteAccount")

        assertFalse(h.app.sessionInfoManager.hasAccessToken())
        val restart = shadowOf(h.app).nextStartedActivity
        assertEquals(ProcessPhoenix::class.java.name, restart?.component?.className)
        val next = restart!!.getParcelableArrayListExtra<android.content.Intent>("phoenix_restart_intents")!!.single()
        assertEquals(SplashActivity::class.java.name, next.component?.className)
    }

    @Test
    fun miniAppEventsWaitWhileAnotherScreenIsInFront() {
        val profile = customer.openProfile()
        customer.navigate("ORDERS")
        // The profile mini-app is stopped behind the orders: its rows do nothing.
        customer.navigate("FAQ")
        assertTrue(front(profile) is OrdersFragment)
        back(profile)

        // Back on the profile, a row opens its screen once.
        customer.navigate("FAQ")
        assertTrue(front(profile) is FAQFragment)
        back(profile)
        assertNotNull(miniApp(profile))
    }
}
