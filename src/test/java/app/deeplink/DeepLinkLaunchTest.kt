package app.deeplink

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.command.ShoppingFragment
import app.profile.ui.PhoneNumberScreen
import backend.Household
import com.midemex.coreapi.ern.model.UpdateNetworkSessionData
import com.midemex.coreapi.ern.model.UpdateUserSessionData
import com.raltarel.android.R
import com.raltarel.android.modules.profile.ui.ProfileActivity
import com.raltarel.android.ui.activity.SplashActivity
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import com.raltarel.android.ui.feature.delivery.DeliveryDetailActivity
import com.raltarel.android.ui.feature.delivery.DeliveryDetailFragment
import com.raltarel.android.ui.feature.page.PageFusionFragment
import com.raltarel.android.ui.feature.search.SearchFragment
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeResponseListener
import com.walmartlabs.electrode.reactnative.bridge.FailureMessage
import navigation.PresentationStyle
import onboarding.flow.StoreEntryFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness

/**
 * The app opened with a link (from a mail, a web page, a notification): start-up runs as usual and
 * the home then opens the linked screen through the app's link handler and router.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkLaunchTest {
    private var harness: AppHarness? = null

    @After
    fun stop() {
        harness?.shutdown()
    }

    private fun customer(signedIn: Boolean = true): AppHarness {
        val h = AppHarness().also { harness = it }
        val user = h.backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = true)
        if (signedIn) h.signIn(user)
        return h
    }

    private fun linkIntent(h: AppHarness, link: String) =
        Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(h.app, SplashActivity::class.java)

    /** Opens the link as Android does (the splash screen's VIEW filter) and follows start-up to the home. */
    private fun open(h: AppHarness, link: String): TabNavigationActivity {
        h.start(linkIntent(h, link))
        val home = h.followStartedActivity()
        assertTrue("home: $home", home is TabNavigationActivity)
        return home as TabNavigationActivity
    }

    private fun selectedTabs(home: Activity): List<String> {
        val bar = home.findViewById<android.view.ViewGroup>(R.id.tab_container)
        return (0 until bar.childCount).map { bar.getChildAt(it) }.filter { it.isSelected }.flatMap { AppHarness.texts(it) }
    }

    private fun pages(home: Activity) = AppHarness.visibleFragments(home).filterIsInstance<ShoppingFragment>()

    private fun nextActivity(h: AppHarness): Activity? = h.followStartedActivity()

    @Test
    fun searchLinkOpensTheSearchTabWithItsResults() {
        val h = customer()
        val home = open(h, "shopapp://search?query=milk")
        assertTrue(h.settleUntil { AppHarness.visibleFragments(home).any { it is SearchFragment } })
        assertEquals(listOf("Search"), selectedTabs(home))
        val results = pages(home).single()
        assertEquals("search-page-results", results.initialProps.getString("pageId"))
        assertEquals("search_term=milk", results.initialProps.getString("requestParams"))
    }

    @Test
    fun pageLinkPushesThePageOnTheStoreTabAndBackReturns() {
        val h = customer()
        val home = open(h, "shopapp://page/promo-page")
        assertTrue(h.settleUntil { pages(home).any { it.initialProps.getString("pageId") == "promo-page" } })
        assertEquals(listOf("Store"), selectedTabs(home))
        assertEquals(PresentationStyle.NAVIGATION_STACK.name, pages(home).single().initialProps.getString("presentationMode"))

        home.onBackPressed()
        h.settle()
        assertEquals("storefront-root", pages(home).single().initialProps.getString("pageId"))
    }

    @Test
    fun deliveryLinkOpensTheDeliveryReceipt() {
        val h = customer()
        open(h, "shopapp://delivery/d-42")
        val receipt = nextActivity(h)
        assertTrue("receipt: $receipt", receipt is DeliveryDetailActivity)
        val fragment = AppHarness.visibleFragments(receipt!!).filterIsInstance<DeliveryDetailFragment>().single()
        assertEquals("d-42", fragment.arguments?.getString("extra_selected_delivery_id"))
    }

    @Test
    fun profileLinkOpensTheProfileMiniAppAtTheLinkedScreen() {
        val h = customer()
        open(h, "https://shop.example/nl/profile/settings")
        val profile = nextActivity(h)
        assertTrue("profile: $profile", profile is ProfileActivity)
        val miniApp = AppHarness.visibleFragments(profile!!).filterIsInstance<PhoneNumberScreen>().single()
        assertEquals("settings", miniApp.initialProps.getBundle("initData")?.getString("deeplink"))
    }

    @Test
    fun linkTheAppCannotOpenLeavesTheHomeAsItIs() {
        val h = customer()
        val home = open(h, "shopapp://nothing-here")
        h.settle()
        assertEquals(listOf("Store"), selectedTabs(home))
        assertEquals("storefront-root", pages(home).single().initialProps.getString("pageId"))
        assertNull(shadowOf(h.app).peekNextStartedActivity())
    }

    @Test
    fun linkOpenedWhileSignedOutOpensAfterSignIn() {
        val h = customer(signedIn = false)
        val splash = h.start(linkIntent(h, "shopapp://search?query=bread"))
        assertTrue(h.settleUntil { AppHarness.visibleFragments(splash).any { it is StoreEntryFragment } })

        // The entry mini-app signs the customer in and hands the session over.
        val userId = h.backend.userIdOf("anna@example.com")!!
        val token = h.backend.signIn(userId)
        val ok = object : ElectrodeBridgeResponseListener<Any> {
            override fun onSuccess(responseData: Any?) = Unit
            override fun onFailure(failureMessage: FailureMessage) = throw AssertionError(failureMessage.message)
        }
        ElectrodeBridgeHolder.sendRequest("com.midemex.coreapi.ern.api.request.updateNetworkSessionNative",
            UpdateNetworkSessionData.UpdateNetworkSessionDataBuilder().setToken(token).build(), ok)
        ElectrodeBridgeHolder.sendRequest("com.midemex.coreapi.ern.api.request.updateUserSessionNative",
            UpdateUserSessionData.Builder().setUserId(userId).build(), ok)
        ElectrodeBridgeHolder.emitEvent("com.midemex.entryapi.ern.api.event.onRegister", null)
        h.settle()

        val home = nextActivity(h)
        assertTrue("home: $home", home is TabNavigationActivity)
        assertTrue(h.settleUntil { AppHarness.visibleFragments(home!!).any { it is SearchFragment } })
        assertEquals("search_term=bread", pages(home!!).single().initialProps.getString("requestParams"))
    }
}
