package account

import android.os.Bundle
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness
import testsupport.Shopper

/**
 * The article cache: the products the store's mini-app lists are cached in the app, which is how
 * the app knows a product the customer then taps "+" on.
 */
@RunWith(RobolectricTestRunner::class)
class ArticleCacheTest {
    private var harness: AppHarness? = null

    @After
    fun stop() {
        harness?.shutdown()
    }

    private fun shopper(): Shopper = Shopper(AppHarness().also { harness = it }).also { it.openHome() }

    private fun cache(json: String) {
        ElectrodeBridgeHolder.emitEvent("com.midemex.shoppingapi.ern.api.event.cacheArticles", json)
    }

    /** The customer taps "+" on a product of the store page. */
    private fun tapAdd(shopper: Shopper, productId: String) {
        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.shoppingapi.ern.api.event.addArticle",
            Bundle().apply {
                putString("viewId", shopper.page().instanceId)
                putString("articleId", productId)
                putInt("count", 1)
            },
        )
        shopper.harness.settle()
    }

    @Test
    fun productsTheStoreListedCanBePutInTheCart() {
        val shopper = shopper()
        cache(Shopper.articlesJson("p-milk", "p-coffee"))

        tapAdd(shopper, "p-milk")
        assertTrue(shopper.harness.settleUntil { shopper.backend.cartContents(shopper.userId).isNotEmpty() })
        assertEquals(mapOf("p-milk" to 1), shopper.backend.cartContents(shopper.userId))

        // A product the mini-app never listed is unknown to the app: nothing is sent for it.
        tapAdd(shopper, "p-rice")
        shopper.harness.settle()
        assertEquals(mapOf("p-milk" to 1), shopper.backend.cartContents(shopper.userId))
        assertEquals(1, shopper.backend.requests.count { it == "POST /api/15/cart/add_product" })
    }

    @Test
    fun replacementsOfAnUnavailableProductAreCachedUnderTheirOwnIds() {
        val shopper = shopper()
        // The eggs are sold out; the page offers the bread in their place.
        val bread = Shopper.articlesJson("p-bread").removeSurrounding("[", "]")
        cache(
            """[{"type":"SINGLE_ARTICLE","id":"p-eggs","name":"Free-range eggs","display_price":299,"max_count":50,
               "decorators":[{"type":"UNAVAILABLE","reason":"TEMPORARILY_UNAVAILABLE","replacements":[$bread]}]}]"""
        )

        tapAdd(shopper, "p-bread")
        assertTrue(shopper.harness.settleUntil { shopper.backend.cartContents(shopper.userId).isNotEmpty() })
        assertEquals(mapOf("p-bread" to 1), shopper.backend.cartContents(shopper.userId))
    }
}
