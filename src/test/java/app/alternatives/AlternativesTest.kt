package app.alternatives

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.binding.ShoppingTileView
import com.raltarel.android.R
import com.raltarel.android.ui.feature.alternative.AlternativeSublistFragment
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness
import testsupport.Shopper

/**
 * A sold-out article in the cart (B6, B7): the page mini-app asks why it is unavailable, the sheet
 * explains it and offers the alternatives; the list shows them as tiles, and the one the customer
 * adds replaces the sold-out article in the backend's cart.
 */
@RunWith(RobolectricTestRunner::class)
class AlternativesTest {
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

    @Test
    fun soldOutArticleIsExplainedAndReplacedByTheChosenAlternative() {
        val shopper = Shopper(AppHarness().also { harness = it })
        shopper.backend.setUnavailable("p-milk", listOf("p-eggs", "p-cheese"), "Sold out at the farm.")
        shopper.openHome { user -> shopper.fillCart(user, mapOf("p-milk" to 2, "p-coffee" to 1)) }

        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.shoppingapi.ern.api.event.showUnavailabilityInfo",
            Bundle().apply {
                putString("viewId", shopper.page().instanceId)
                putString("articleId", "p-milk")
            },
        )
        harness!!.settle()
        val sheet = AppHarness.visibleFragments(shopper.home).filterIsInstance<AlternativesBottomSheet>().single()
        val view = sheet.requireView()
        assertEquals("Whole milk", view.findViewById<TextView>(R.id.txt_article_name).text.toString())
        assertEquals("Sold out at the farm.", view.findViewById<TextView>(R.id.txt_unavailable_explanation).text.toString().trim())

        view.findViewById<View>(R.id.btn_pick_alternative).performClick()
        harness!!.settle()
        val list = AppHarness.visibleFragments(shopper.home).filterIsInstance<AlternativeSublistFragment>().single()
        val shown = tiles(list.requireView())
        assertEquals(2, shown.size)

        // The customer adds the first alternative from its tile.
        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.shoppingapi.ern.api.event.addArticle",
            Bundle().apply {
                putString("viewId", shown.first().fusionViewId)
                putString("articleId", "p-eggs")
                putInt("count", 1)
            },
        )
        harness!!.settle()
        assertEquals(mapOf("p-coffee" to 1, "p-eggs" to 1), shopper.backend.cartContents(shopper.userId))
    }
}
