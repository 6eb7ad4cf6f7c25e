package com.raltarel.android.ui.activity.tabnavigation

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import app.command.ShoppingFragment
import app.di.OverlayMessageFragment
import backend.Household
import backend.TabDef
import com.facebook.react.ReactRootView
import com.raltarel.android.R
import com.raltarel.android.modules.basket.ui.BasketFragment
import com.raltarel.android.ui.animation.PersistedFullScreenOverlay
import com.raltarel.android.ui.container.SnackbarContainerView
import com.raltarel.android.ui.feature.page.PageFusionFragment
import com.raltarel.android.ui.feature.storefront.BarMessageView
import com.raltarel.android.ui.fragment.categorytree.CategoryTreeFragment
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

/**
 * The tabbed home of a returning customer: the tab bar the backend's bootstrap describes, the
 * store tab's page host with its mini-app, and the messages the backend posts.
 */
@RunWith(RobolectricTestRunner::class)
class TabbedHomeTest {
    private var harness: AppHarness? = null

    @After
    fun stop() {
        harness?.shutdown()
    }

    /** A returning customer's stored session, launched from the launcher into the home. */
    private fun openHome(configure: (AppHarness) -> Unit = {}): Pair<AppHarness, TabNavigationActivity> {
        val harness = AppHarness().also { this.harness = it }
        configure(harness)
        harness.signIn(harness.backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = true))
        harness.launch()
        val home = harness.followStartedActivity()
        assertTrue("home: $home", home is TabNavigationActivity)
        return harness to home as TabNavigationActivity
    }

    private fun tabs(home: Activity): List<View> {
        val container = home.findViewById<ViewGroup>(R.id.tab_container)
        return (0 until container.childCount).map { container.getChildAt(it) }
    }

    private fun titleColor(tab: View): Int {
        fun find(v: View): TextView? = v as? TextView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(tab)!!.currentTextColor
    }

    private fun selectedTitles(home: Activity) = tabs(home).filter { it.isSelected }.flatMap { AppHarness.texts(it) }

    private fun tabHost(home: Activity) = AppHarness.visibleFragments(home).filterIsInstance<NavHostFragment>().single()

    private fun shownPage(home: Activity) = AppHarness.visibleFragments(home).filterIsInstance<ShoppingFragment>().single()

    private fun click(harness: AppHarness, view: View) {
        view.performClick()
        harness.settle()
    }

    private fun pmlView(bar: ViewGroup) =
        (0 until bar.childCount).map { bar.getChildAt(it) }.filterIsInstance<ReactRootView>().single()

    private fun openLink(harness: AppHarness, viewId: String, link: String) {
        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.shoppingapi.ern.api.event.openDeeplink",
            Bundle().apply {
                putString("viewId", viewId)
                putString("link", link)
                putString("method", "PUSH")
            },
        )
        harness.settle()
    }

    @Test
    fun returningCustomerSeesTheStoreTabOfTheBackendsTabBar() {
        val (_, home) = openHome()
        assertEquals(listOf("Store", "Search", "Basket"), tabs(home).flatMap { AppHarness.texts(it) })
        assertEquals(listOf("Store"), selectedTitles(home))
        // The selected tab's title takes the highlight colour, the others their plain one.
        val (store, search, basket) = tabs(home).map { titleColor(it) }
        assertNotEquals(store, search)
        assertEquals(search, basket)
        assertEquals("storefront", tabHost(home).tag)
        assertTrue(AppHarness.visibleFragments(home).any { it is PageFusionFragment })
        assertEquals("storefront-root", shownPage(home).initialProps.getString("pageId"))
    }

    @Test
    fun landingTabOfTheBootstrapOpensFirst() {
        val (_, home) = openHome {
            it.backend.setTabs(
                listOf(
                    TabDef("storefront", "PAGE", "Store", "STOREFRONT", "STOREFRONT_2", "storefront-root"),
                    TabDef("cart", "CART", "Basket", "BASKET", "BASKET_2"),
                ),
                landingTab = "cart",
            )
        }
        assertEquals(listOf("Store", "Basket"), tabs(home).flatMap { AppHarness.texts(it) })
        assertEquals(listOf("Basket"), selectedTitles(home))
        assertTrue(AppHarness.visibleFragments(home).any { it is BasketFragment })
    }

    @Test
    fun clickingATabShowsItsScreenAndSelectsIt() {
        val (harness, home) = openHome()
        val storeHost = tabHost(home)

        click(harness, tabs(home)[1])
        assertEquals(listOf("Search"), selectedTitles(home))
        assertEquals("search", tabHost(home).tag)
        assertTrue(AppHarness.visibleFragments(home).any { it is CategoryTreeFragment })

        click(harness, tabs(home)[2])
        assertEquals(listOf("Basket"), selectedTitles(home))
        assertEquals("cart", tabHost(home).tag)
        assertTrue(AppHarness.visibleFragments(home).any { it is BasketFragment })

        // Back on the store tab its own host comes back, with the page it showed.
        click(harness, tabs(home)[0])
        assertEquals(listOf("Store"), selectedTitles(home))
        assertSame(storeHost, tabHost(home))
        assertEquals("storefront-root", shownPage(home).initialProps.getString("pageId"))
    }

    @Test
    fun backFromAnotherTabReturnsToTheLandingTabThenLeaves() {
        val (harness, home) = openHome()
        click(harness, tabs(home)[1])

        home.onBackPressed()
        harness.settle()
        assertFalse(home.isFinishing)
        assertEquals(listOf("Store"), selectedTitles(home))
        assertEquals("storefront", tabHost(home).tag)

        home.onBackPressed()
        harness.settle()
        assertTrue(home.isFinishing)
    }

    @Test
    fun storePageOpensTheLinksItsMiniAppSends() {
        val (harness, home) = openHome()
        val first = shownPage(home)

        // An event of another page instance is not this page's.
        openLink(harness, "another-view", "shopapp://page/promo-page")
        assertSame(first, shownPage(home))

        openLink(harness, first.instanceId, "shopapp://page/promo-page")
        val pushed = shownPage(home)
        assertEquals("promo-page", pushed.initialProps.getString("pageId"))
        assertEquals("storefront", tabHost(home).tag)

        // Back returns to the first page of the tab.
        home.onBackPressed()
        harness.settle()
        assertEquals("storefront-root", shownPage(home).initialProps.getString("pageId"))
    }

    @Test
    fun reselectingTheTabReturnsItToItsFirstPage() {
        val (harness, home) = openHome()
        openLink(harness, shownPage(home).instanceId, "shopapp://page/promo-page")
        assertEquals("promo-page", shownPage(home).initialProps.getString("pageId"))

        click(harness, tabs(home)[0])
        assertEquals(listOf("Store"), selectedTitles(home))
        assertEquals("storefront-root", shownPage(home).initialProps.getString("pageId"))
    }

    @Test
    fun messageBarMessagePostedOnTheBackendShowsAfterPolling() {
        val (harness, home) = openHome { it.backend.messagePollMillis = 300 }
        val bar = home.findViewById<BarMessageView>(R.id.bar_message)
        assertFalse(bar.isShown)

        harness.backend.postMessage(null, "MESSAGE_BAR", "Your driver is near", "Sam arrives in 5 minutes")
        assertTrue(harness.settleUntil { bar.isShown })
        val pml = pmlView(bar).appProperties?.getString("pml").orEmpty()
        assertTrue(pml, pml.contains("Sam arrives in 5 minutes"))
    }

    @Test
    fun archivedBarMessageStaysHiddenAtTheNextPolls() {
        val (harness, home) = openHome { it.backend.messagePollMillis = 300 }
        val bar = home.findViewById<BarMessageView>(R.id.bar_message)
        harness.backend.postMessage(null, "MESSAGE_BAR", "Your driver is near", "Sam arrives in 5 minutes")
        assertTrue(harness.settleUntil { bar.isShown })

        // The message's close action in the PML view archives it.
        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.designsystemapi.ern.api.event.close",
            Bundle().apply {
                putString("viewId", pmlView(bar).appProperties?.getString("viewId"))
                putString("intention", "ARCHIVE")
            },
        )
        assertTrue(harness.settleUntil { !bar.isShown })
        val polls = harness.backend.requests.count { it.endsWith("/messages") }
        assertTrue(harness.settleUntil { harness.backend.requests.count { it.endsWith("/messages") } >= polls + 2 })
        assertFalse(bar.isShown)
    }

    @Test
    fun promptMessagePostedOnTheBackendShowsAsAnOverlay() {
        val (harness, home) = openHome { it.backend.messagePollMillis = 300 }
        assertTrue(AppHarness.visibleFragments(home).none { it is OverlayMessageFragment })

        harness.backend.postMessage(null, "PROMPT", "New offers", "Look at this week's offers")
        assertTrue(harness.settleUntil { AppHarness.visibleFragments(home).any { it is OverlayMessageFragment } })
    }

    @Test
    fun pageSnackbarShowsItsMessageAndItsTapOpensThePageItNames() {
        val (harness, home) = openHome()
        val pageViewId = shownPage(home).instanceId
        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.shoppingapi.ern.api.event.onShowSnackbar",
            Bundle().apply {
                putString("viewId", pageViewId)
                putString("message", "Added to your list")
                putString("pageId", "shopping-list-page")
                putBundle("params", Bundle().apply { putString("list", "l-1") })
            },
        )
        harness.settle()
        val snackbar = pmlView(home.findViewById<SnackbarContainerView>(R.id.snackbar_container))
        assertEquals("Added to your list", snackbar.appProperties?.getString("message"))
        assertTrue(snackbar.appProperties!!.getBoolean("isVisible"))
        ElectrodeBridgeHolder.emitEvent("com.midemex.shoppingapi.ern.api.event.onHideSnackbar", pageViewId)
        harness.settle()
        assertFalse(snackbar.appProperties!!.getBoolean("isVisible"))

        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.designsystemapi.ern.api.event.openPicnicPage",
            Bundle().apply {
                putString("viewId", snackbar.appProperties?.getString("viewId"))
                putString("pageId", "shopping-list-page")
            },
        )
        harness.settle()
        assertEquals("shopping-list-page", shownPage(home).initialProps.getString("pageId"))
    }

    @Test
    fun persistedOverlayMiniAppLinksOpenTheirScreen() {
        val (harness, home) = openHome()
        val overlay = pmlView(home.findViewById<PersistedFullScreenOverlay>(R.id.persisted_full_screen_overlay))
        assertEquals("MideMexPersistedFullScreenOverlayMiniApp", overlay.jsModuleName)
        ElectrodeBridgeHolder.emitEvent("com.midemex.persistedfullscreenoverlayapi.ern.api.event.onEvent", "shopapp://basket")
        harness.settle()
        assertEquals(listOf("Basket"), selectedTitles(home))
        assertTrue(AppHarness.visibleFragments(home).any { it is BasketFragment })
    }
}
