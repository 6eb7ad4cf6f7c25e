package app.productTile

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.binding.ShoppingTileView
import backend.CartValueIcon
import backend.TabDef
import basket.BasketIconView
import com.raltarel.android.R
import com.raltarel.android.ui.feature.alternative.AlternativeSublistFragment
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness
import testsupport.Shopper

/**
 * Product tiles in a native list (the alternatives of a sold-out product): their mini-app's "+" and
 * "-" change the cart on the backend, and the basket tab's icon follows the cart's count.
 */
@RunWith(RobolectricTestRunner::class)
class ProductTileTest {
    private var harness: AppHarness? = null

    @After
    fun stop() {
        harness?.shutdown()
    }

    private fun tiles(v: View): List<ShoppingTileView> = when (v) {
        is ShoppingTileView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { tiles(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun basketIcon(s: Shopper): Int {
        fun find(v: View): BasketIconView? = v as? BasketIconView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return shadowOf(find(s.basketTab())!!.drawable).createdFromResId
    }

    private fun tileEvent(s: Shopper, event: String, viewId: String, articleId: String, count: Int) {
        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.shoppingapi.ern.api.event.$event",
            Bundle().apply {
                putString("viewId", viewId)
                putString("articleId", articleId)
                putInt("count", count)
            },
        )
        s.harness.settle()
    }

    @Test
    fun tilesOfTheAlternativesReplaceTheSoldOutProductAndTheBasketIconFollows() {
        val s = Shopper(AppHarness().also { harness = it })
        s.backend.setTabs(
            listOf(
                TabDef("storefront", "PAGE", "Store", "STOREFRONT", "STOREFRONT_2", "storefront-root"),
                TabDef("cart", "CART", "Basket", "BASKET", "BASKET_2",
                    cartValueIcons = listOf(CartValueIcon("BASKET", null, 0), CartValueIcon("BASKET_2", 1, null))),
            ),
            landingTab = "storefront",
        )
        s.openHome { userId ->
            s.post(userId, "cart/add_product", """{"product_id":"p-eggs","count":1}""")
            s.backend.setUnavailable("p-eggs", listOf("p-bread", "p-milk"))
        }
        // The app hands each cart to the mini-apps, which report its count back (cartTotalPrice).
        fun countReported(n: Int) {
            assertTrue(ElectrodeBridgeHolder.getEmittedEvents().any { it.name == "com.midemex.coreapi.ern.api.event.onCartUpdate" })
            ElectrodeBridgeHolder.emitEvent("com.midemex.coreapi.ern.api.event.cartTotalPrice", n)
            s.harness.settle()
        }
        countReported(1)
        assertEquals(R.drawable.ic_basket_2, basketIcon(s))

        // The store page asks for the sold-out eggs' alternatives: a list of their tiles.
        tileEvent(s, "showAlternatives", s.page().instanceId, "p-eggs", 0)
        assertTrue(AppHarness.visibleFragments(s.home).any { it is AlternativeSublistFragment })
        val byArticle = tiles(s.home.window.decorView).associateBy { it.articleId }
        assertEquals(setOf("p-bread", "p-milk"), byArticle.keys)
        val bread = byArticle.getValue("p-bread")

        // A tap meant for another tile changes nothing.
        tileEvent(s, "addArticle", byArticle.getValue("p-milk").fusionViewId, "p-bread", 2)
        assertEquals(mapOf("p-eggs" to 1), s.backend.cartContents(s.userId))

        tileEvent(s, "addArticle", bread.fusionViewId, "p-bread", 2)
        assertTrue(s.harness.settleUntil { s.backend.cartContents(s.userId) == mapOf("p-bread" to 2) })

        tileEvent(s, "removeArticle", bread.fusionViewId, "p-bread", 0)
        assertTrue(s.harness.settleUntil { s.backend.cartContents(s.userId).isEmpty() })
        countReported(0)
        assertEquals(R.drawable.ic_tab_bar_basket, basketIcon(s))
    }
}
