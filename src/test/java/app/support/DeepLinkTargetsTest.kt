package app.support

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import app.checkout.payment.CheckoutPaymentFragment
import app.command.ShoppingFragment
import app.di.ContentDetailsPromptFragment
import app.di.OverlayMessageFragment
import com.facebook.react.ReactRootView
import com.raltarel.android.R
import com.raltarel.android.modules.basket.ui.BasketFragment
import com.raltarel.android.ui.feature.page.PageActivity
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness
import testsupport.Shopper

/**
 * Links a page mini-app hands over (DeeplinkHandler, DeepLinkRouter) open their screens: product,
 * category, basket, checkout, full-screen page, content prompt; a link naming nothing opens nothing.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTargetsTest {
    private var harness: AppHarness? = null

    @After
    fun stop() {
        harness?.shutdown()
    }

    private fun openHome(): Shopper = Shopper(AppHarness().also { harness = it }).also { it.openHome() }

    private fun selectedTab(s: Shopper) = s.tabs().filter { it.isSelected }.flatMap { AppHarness.texts(it) }

    private fun shown(a: Activity) = AppHarness.visibleFragments(a)

    private fun page(a: Activity) = shown(a).filterIsInstance<ShoppingFragment>().last().initialProps.let {
        it.getString("pageId") to it.getString("requestParams")
    }

    /** The page shown in [a] hands a link over, as its mini-app does. */
    private fun hand(s: Shopper, link: String, a: Activity = s.home) {
        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.shoppingapi.ern.api.event.openDeeplink",
            Bundle().apply {
                putString("viewId", s.page(a).instanceId)
                putString("link", link)
                putString("method", "PUSH")
            },
        )
        s.harness.settle()
    }

    @Test
    fun productCategoryBasketAndCheckoutLinksOpenInTheirTabs() {
        val s = openHome()
        hand(s, "shopapp://product/p-milk")
        assertEquals(listOf("Store"), selectedTab(s))
        assertEquals("product-details-page-root", page(s.home).first)
        assertTrue(page(s.home).second!!.contains("id=p-milk"))
        s.home.onBackPressed()
        s.harness.settle()
        assertEquals("storefront-root", page(s.home).first)

        hand(s, "https://shop.example/nl/category/c-dairy")
        assertEquals(listOf("Search"), selectedTab(s))
        assertEquals("L1-category-page-root" to "category_id=c-dairy", page(s.home))
        // A product under an L2 category, with no L1: its details open in the search tab.
        hand(s, "https://shop.example/nl/category?l2=c-milk&product=p-eggs")
        assertEquals(listOf("Search"), selectedTab(s))
        assertEquals("product-details-page-root", page(s.home).first)
        assertTrue(page(s.home).second!!.contains("id=p-eggs"))

        hand(s, "shopapp://basket")
        assertEquals(listOf("Basket"), selectedTab(s))
        assertTrue(shown(s.home).any { it is BasketFragment })

        s.tabs()[0].performClick()
        s.harness.settle()
        hand(s, "shopapp://checkout")
        assertTrue(shown(s.home).any { it is CheckoutPaymentFragment })
    }

    @Test
    fun modalPageLinkOpensTheFullScreenPageWhereProductLinksOpenToo() {
        val s = openHome()
        hand(s, "shopapp://page/promo-page?modal=true")
        val pageActivity = s.harness.followStartedActivityOver(s.home)
        assertTrue("page: $pageActivity", pageActivity is PageActivity)
        assertEquals("promo-page", page(pageActivity!!).first)

        hand(s, "shopapp://product/p-eggs", pageActivity)
        assertEquals("product-details-page-root", page(pageActivity).first)
        assertTrue(page(pageActivity).second!!.contains("id=p-eggs"))
        assertNull(shadowOf(s.harness.app).peekNextStartedActivity())
    }

    @Test
    fun contentLinkShowsItsPromptWhoseActionOpensTheLinkedProduct() {
        val s = openHome()
        hand(s, "shopapp://content/spring-offers")
        val prompt = shown(s.home).filterIsInstance<ContentDetailsPromptFragment>().single()
        val pml = (prompt.requireView().findViewById<ViewGroup>(R.id.pml_prompt)).getChildAt(0) as ReactRootView
        assertEquals("content/details_prompt/spring-offers", pml.appProperties?.getString("urlPath"))

        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.designsystemapi.ern.api.event.close",
            Bundle().apply {
                putString("viewId", pml.appProperties?.getString("viewId"))
                putString("intention", "DISMISS")
                putString("target", "shopapp://product/p-cheese")
            },
        )
        s.harness.settle()
        assertTrue(shown(s.home).none { it is ContentDetailsPromptFragment })
        assertEquals("product-details-page-root", page(s.home).first)
        assertTrue(page(s.home).second!!.contains("id=p-cheese"))
    }

    @Test
    fun messageLinkShowsItsPromptAgainAfterItWasClosed() {
        var id = ""
        val s = Shopper(AppHarness().also { harness = it })
        s.openHome { id = s.backend.postMessage(it, "PROMPT", "New offers", "Look at this week's offers") }
        assertTrue(s.harness.settleUntil { shown(s.home).any { it is OverlayMessageFragment } })
        fun pml() = (shown(s.home).filterIsInstance<OverlayMessageFragment>().single().requireView()
            .findViewById<ViewGroup>(R.id.cv_pml_overlay_message)).getChildAt(0) as ReactRootView
        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.designsystemapi.ern.api.event.close",
            Bundle().apply {
                putString("viewId", pml().appProperties?.getString("viewId"))
                putString("intention", "ARCHIVE")
            },
        )
        assertTrue(s.harness.settleUntil { shown(s.home).none { it is OverlayMessageFragment } })

        hand(s, "shopapp://message/$id")
        assertEquals(listOf("Store"), selectedTab(s))
        assertTrue(s.harness.settleUntil { shown(s.home).any { it is OverlayMessageFragment } })
        assertTrue(pml().appProperties?.getString("pml").orEmpty().contains("Look at this week"))
    }

    @Test
    fun gtinLinkLooksTheScannedCodeUpOnTheBackend() {
        val s = openHome()
        hand(s, "shopapp://gtin/8710000000012")
        hand(s, "shopapp://gtin/0000000000000")
        assertTrue(s.harness.settleUntil { s.backend.requests.count { it.contains("/gtin/") } == 2 })
        assertEquals(listOf("p-milk"), s.backend.scannedProducts(s.userId))
        assertEquals("storefront-root", page(s.home).first)
    }

    @Test
    fun linksNamingNothingTheAppOpensLeaveTheHomeAsItIs() {
        val s = openHome()
        for (link in listOf("shopapp://product", "shopapp://page", "shopapp://content", "shopapp://module", "shopapp://gtin", "https://elsewhere.example/product/p-milk", "::")) {
            hand(s, link)
            assertEquals(link, listOf("Store"), selectedTab(s))
            assertEquals(link, "storefront-root", page(s.home).first)
            assertTrue(link, shown(s.home).none { it is ContentDetailsPromptFragment || it is CheckoutPaymentFragment })
            // Handed to Android as a plain link, never to one of the app's screens.
            val asked = shadowOf(s.harness.app).nextStartedActivity
            assertNull(link, asked?.component)
        }
    }

    @Test
    fun withGlobalNavigationEachTabRunsTheGlobalGraphAndLinksStillOpenTheirScreens() {
        val s = Shopper(AppHarness().also { harness = it })
        s.openHome(featureToggles = listOf("GLOBAL_NAVIGATION"))
        assertEquals(listOf("Store"), selectedTab(s))
        assertEquals("storefront-root", page(s.home).first)
        hand(s, "shopapp://product/p-milk")
        assertEquals("product-details-page-root", page(s.home).first)
        s.home.onBackPressed()
        s.harness.settle()
        assertEquals("storefront-root", page(s.home).first)

        hand(s, "shopapp://basket")
        assertEquals(listOf("Basket"), selectedTab(s))
        assertTrue(shown(s.home).any { it is BasketFragment })
        s.tabs()[1].performClick()
        s.harness.settle()
        hand(s, "https://shop.example/nl/category/c-dairy")
        assertEquals(listOf("Search"), selectedTab(s))
        assertEquals("L1-category-page-root" to "category_id=c-dairy", page(s.home))
    }
}
