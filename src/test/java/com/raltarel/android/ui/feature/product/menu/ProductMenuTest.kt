package com.raltarel.android.ui.feature.product.menu

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.instance.InstanceHolder
import com.raltarel.android.R
import com.raltarel.android.error.ErrorDialogs
import com.raltarel.android.model.listitems.ReplaceableItem
import com.raltarel.android.navigation.navigator.ModuleNavigator
import com.raltarel.android.ui.fragment.FloatingFragment
import com.raltarel.android.ui.fragment.SKUFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness
import testsupport.Shopper

/**
 * The product menu a shopping screen (an SKUFragment; none is built, so a small one here) opens
 * for a product: it shows the product with its cart quantity and details, the stepper changes the
 * quantity in the backend's cart, an unavailable cart item's alternative is opened by the screen's
 * module, and removing the product from the favourites dismisses the menu, or, when the backend
 * refuses (not a favourite), shows the error and keeps the menu open.
 */
@RunWith(RobolectricTestRunner::class)
class ProductMenuTest {
    private val h = AppHarness()

    class Host : AppCompatActivity(), FloatingFragment.Host {
        override fun showFloating(f: FloatingFragment<*>, tag: String) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, f, tag).commitNow()
        }
        override fun isShowing(tag: String) = supportFragmentManager.findFragmentByTag(tag) != null
        override fun hideFloating(f: FloatingFragment<*>, tag: String) = hideFloating(tag)
        override fun hideFloating(tag: String) = supportFragmentManager.findFragmentByTag(tag).let { if (it != null) supportFragmentManager.beginTransaction().remove(it).commitNow() }
        override fun clearFloating() = Unit
    }

    class Shelf : SKUFragment<ModuleNavigator>() {
        val alternatives = mutableListOf<Pair<String?, ReplaceableItem?>>()
        override fun getLayoutResId() = R.layout.fragment_empty_besteld
        override fun productMenuActions() = listOf(ProductMenuAction.REMOVE_FROM_FAVORITES, ProductMenuAction.GO_TO_PRODUCT_DETAILS)
        override fun currentModule() = object : ModuleNavigator {
            override val isAttached = true
            override val isActive = true
            override fun openAlternative(productId: String?, replaceableItem: ReplaceableItem?) { alternatives.add(productId to replaceableItem) }
            override fun selectReplacement(unavailableItem: ReplaceableItem?, productId: String?) = Unit
            override fun openProduct(productId: String) = Unit
            override fun openProductMenu(productMenuItem: ProductMenuItem) = Unit
            override fun launch(promotionId: String) = Unit
            override fun openRecipeLink(url: String, sharedView: View?, linkedSellingUnitIds: Map<String, Int>?) = Unit
        }
    }

    @After
    fun stop() = h.shutdown()

    private fun openMenu(item: ProductMenuItem, unavailable: ReplaceableItem? = null): Pair<Shelf, Host> {
        val host = Robolectric.buildActivity(Host::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        val shelf = Shelf()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, shelf).commitNow()
        shelf.showProductMenu(item, unavailable)
        h.settle()
        return shelf to host
    }

    private fun Host.menu() = supportFragmentManager.findFragmentByTag("ProductMenuFragment") as ProductMenuFragment?
    private fun Host.menuText(id: Int) = menu()!!.requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheProductChangesItsQuantityAndRemovesItFromTheFavourites() {
        val user = h.signIn()
        Shopper(h).fillCart(user, mapOf("p-milk" to 2))
        h.backend.addFavorite(user, "p-milk")
        val milk = ProductMenuItem("p-milk", "Whole milk", unitQuantity = "1 litre", tags = listOf(ProductMenuItem.Tag("Vegan", "Plant based", "#00AA00")))
        val (_, host) = openMenu(milk)
        assertEquals("Whole milk", host.menuText(R.id.txt_product_detail_name))
        assertEquals("1 litre", host.menuText(R.id.txt_product_detail_unit_quantity))
        assertTrue(AppHarness.texts(host.menu()!!.requireView().findViewById(R.id.view_product_allergy_tags)).contains("Vegan"))
        assertTrue(h.settleUntil { host.menuText(R.id.txt_quantity) == "2" })
        // The product's details come from the backend once the sheet is in.
        val content = host.menu()!!.requireView().findViewById<View>(R.id.product_details_content_view)
        assertTrue(h.settleUntil { content.visibility == View.VISIBLE })
        assertEquals("1 litre", content.findViewById<TextView>(R.id.txt_product_detail_unit_quantity).text.toString())

        host.menu()!!.requireView().findViewById<View>(R.id.addIcon).performClick()
        assertTrue(h.settleUntil { host.menuText(R.id.txt_quantity) == "3" })
        assertEquals(3, h.backend.cartContents(user)["p-milk"])

        host.menu()!!.requireView().findViewById<View>(R.id.remove_from_favorites_container).performClick()
        assertTrue(h.settleUntil { host.menu() == null })
        assertEquals(emptyList<String>(), h.backend.favorites(user))
    }

    @Test
    fun aRefusedRemovalShowsTheErrorAndAnAlternativeIsOpenedByTheModule() {
        val user = h.signIn()
        h.backend.setUnavailable("p-milk", listOf("p-eggs"), "Sold out at the farm.")
        Shopper(h).fillCart(user, mapOf("p-milk" to 2))
        val cart = InstanceHolder.getInstance().provideDispatchers().also { it.retrieveShoppingCart(false).subscribe({}, {}) }
        assertTrue(h.settleUntil { cart.findListItem("p-milk")?.getReplacements()?.isNotEmpty() == true })
        val soldOut = cart.findListItem("p-milk")!!
        val (shelf, host) = openMenu(ProductMenuItem("p-milk", "Whole milk"), soldOut)

        // Not a favourite: the backend refuses, the menu stays open with the error.
        host.menu()!!.requireView().findViewById<View>(R.id.remove_from_favorites_container).performClick()
        assertTrue(h.settleUntil { host.menu()?.childFragmentManager?.findFragmentByTag(ErrorDialogs.TAG_GENERIC_SERVER_ERROR) != null })

        val alternative = host.menu()!!.requireView().findViewById<View>(R.id.add_to_basket_container)
        assertEquals(View.VISIBLE, alternative.visibility)
        alternative.performClick()
        assertTrue(h.settleUntil { shelf.alternatives.isNotEmpty() })
        assertEquals("p-eggs", shelf.alternatives.single().first)
        assertEquals("p-milk", shelf.alternatives.single().second!!.itemId)
    }
}
