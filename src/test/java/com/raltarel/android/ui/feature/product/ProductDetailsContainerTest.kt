package com.raltarel.android.ui.feature.product

import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.altenia.pdp.api.events.AddToCartEvent
import com.altenia.pdp.api.events.BackEvent
import com.altenia.pdp.api.events.LinkEvent
import com.raltarel.android.R
import com.raltarel.android.model.listitems.ReplaceableItem
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness

/**
 * The product details mini-app page (nothing in the program opens it, so a plain activity hosts
 * it): it opens with its product as initial props and loads the product's details from the
 * backend; its add-to-cart tap hands the page's product to the host, while events of another page,
 * or a tap on a product the backend does not know, hand over nothing; link and back taps reach the
 * host too. Shown floating, the page is closed by a link it opens; without its product the floating
 * page holds no page. Hosted full screen (ProductDetailsFragment), the page carries the host's page
 * name, a link it sends is opened and back leaves the host; without its product the host holds no page.
 */
@RunWith(RobolectricTestRunner::class)
class ProductDetailsContainerTest {
    private val h = AppHarness()
    private val prefix = "com.altenia.pdp.api.events.event."
    private val heard = mutableListOf<String>()

    @After
    fun stop() {
        h.shutdown()
    }

    private fun open(articleId: String): String {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        val page = ProductDetailsContainerFragment.newInstance(ProductDetailsInitData(articleId, DisplayMode.FULL_SCREEN, true, false), null)
        page.callbacks = object : ContainerListener {
            override fun onClose() { heard.add("close") }
            override fun onAddToCart(item: ReplaceableItem) { heard.add("add ${item.itemId}") }
            override fun onLinkClicked(link: String) { heard.add("link $link") }
            override fun onBack() { heard.add("back") }
        }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        h.settle()
        val props = page.initialProps
        assertEquals(articleId, props.getString("articleId"))
        assertEquals("FULL_SCREEN", props.getString("displayMode"))
        return props.getString("viewId")!!
    }

    @Test
    fun handsThePageProductToTheHostOnAddToCart() {
        h.signIn()
        val viewId = open("p-milk")
        assertTrue(h.backend.requests.any { it.endsWith("/products/p-milk/details") })

        ElectrodeBridgeHolder.emitEvent(prefix + "addToCartEvent", AddToCartEvent("another page"))
        assertTrue(heard.isEmpty())
        ElectrodeBridgeHolder.emitEvent(prefix + "addToCartEvent", AddToCartEvent(viewId))
        ElectrodeBridgeHolder.emitEvent(prefix + "linkEvent", LinkEvent(viewId, "app://recipes"))
        ElectrodeBridgeHolder.emitEvent(prefix + "backEvent", BackEvent(viewId))
        ElectrodeBridgeHolder.emitEvent(prefix + "closeEvent", viewId)
        assertEquals(listOf("add p-milk", "link app://recipes", "back", "close"), heard)
    }

    @Test
    fun anUnknownProductIsNotHandedOver() {
        h.signIn()
        val viewId = open("p-unknown")
        assertTrue(h.backend.requests.any { it.endsWith("/products/p-unknown/details") })
        ElectrodeBridgeHolder.emitEvent(prefix + "addToCartEvent", AddToCartEvent(viewId))
        assertTrue(heard.isEmpty())
    }

    @Test
    fun theFloatingPageClosesOnALinkAndHoldsNoPageWithoutItsProduct() {
        h.signIn()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        val floating = ProductDetailsFloatingFragment().apply {
            arguments = bundleOf("extra_pdp_init_data" to ProductDetailsInitData("p-milk", DisplayMode.FLOATING, false, false))
        }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, floating, "pdp").commitNow()
        h.settle()
        val page = floating.childFragmentManager.fragments.single() as ProductDetailsContainerFragment
        assertEquals("FLOATING", page.initialProps.getString("displayMode"))
        ElectrodeBridgeHolder.emitEvent(prefix + "linkEvent", LinkEvent(page.initialProps.getString("viewId")!!, "https://example.com/recipes"))
        h.settle()
        assertNull(host.supportFragmentManager.findFragmentByTag("pdp"))

        val empty = ProductDetailsFloatingFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, empty, "empty").commitNow()
        h.settle()
        assertTrue(empty.childFragmentManager.fragments.isEmpty())
    }

    @Test
    fun theFullScreenHostOpensLinksGoesBackAndHoldsNoPageWithoutItsProduct() {
        h.signIn()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        val empty = ProductDetailsFragment().apply { arguments = ProductDetailsFragment.newArguments(null) }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, empty).commitNow()
        h.settle()
        assertTrue(empty.childFragmentManager.fragments.isEmpty())

        val screen = ProductDetailsFragment().apply {
            arguments = ProductDetailsFragment.newArguments(ProductDetailsInitData("p-milk", DisplayMode.FULL_SCREEN, false, true))
        }
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, screen).commitNow()
        h.settle()
        val page = screen.childFragmentManager.fragments.single() as ProductDetailsContainerFragment
        assertEquals("ProductDetailsFragment", page.initialProps.getString("pageName"))
        assertTrue(h.backend.requests.any { it.endsWith("/products/p-milk/details") })
        val viewId = page.initialProps.getString("viewId")!!
        ElectrodeBridgeHolder.emitEvent(prefix + "linkEvent", LinkEvent(viewId, "https://example.com/recipes"))
        assertEquals("https://example.com/recipes", shadowOf(host).nextStartedActivity.dataString)
        ElectrodeBridgeHolder.emitEvent(prefix + "backEvent", BackEvent(viewId))
        assertTrue(host.isFinishing)
    }
}
