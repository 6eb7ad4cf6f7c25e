package com.raltarel.android.ui.feature.product.menu

import android.view.View
import android.widget.TextView
import app.command.ShoppingFragment
import app.instance.InstanceHolder
import com.raltarel.android.R
import com.raltarel.android.error.ErrorDialogs
import com.raltarel.android.model.listitems.ReplaceableItem
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import com.raltarel.android.ui.feature.product.ProductDetailActivity
import com.raltarel.android.ui.feature.product.ProductDetailFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness
import testsupport.Shopper

/**
 * The product menu over the product screen (ProductDetailActivity, started as Android starts it):
 * the screen's "show the product menu" shows it over the activity with the product, its cart
 * quantity and details, and its stepper changes the quantity in the backend's cart; an unavailable
 * cart item's alternative goes to the screen's navigator, which opens the alternative's product
 * page in the tabbed home. A menu offering "remove from favourites" dismisses itself once the
 * backend removed it, or shows the error and stays when the backend refuses (not a favourite).
 */
@RunWith(RobolectricTestRunner::class)
class ProductMenuTest {
    private val h = AppHarness()
    private val milk = ProductMenuItem("p-milk", "Whole milk", unitQuantity = "1 litre", tags = listOf(ProductMenuItem.Tag("Vegan", "Plant based", "#00AA00")))

    @After
    fun stop() = h.shutdown()

    private fun open(productId: String = "p-milk") =
        h.start(ProductDetailActivity.createIntentBuilder(h.app, productId, null).createIntent()) as ProductDetailActivity

    private fun ProductDetailActivity.screen() = supportFragmentManager.findFragmentById(R.id.fl_container) as ProductDetailFragment
    private fun ProductDetailActivity.menu() = supportFragmentManager.findFragmentByTag("ProductMenuFragment") as ProductMenuFragment?
    private fun ProductDetailActivity.menuText(id: Int) = menu()!!.requireView().findViewById<TextView>(id).text.toString()

    private fun ProductDetailActivity.showMenu(item: ProductMenuItem, unavailable: ReplaceableItem? = null) {
        screen().showProductMenu(item, unavailable)
        h.settle()
    }

    /** A menu offering the removal from the favourites, shown over the screen by the activity. */
    private fun ProductDetailActivity.showFavouriteMenu() {
        showFloating(ProductMenuFragment().apply {
            arguments = ProductMenuFragment.createArguments(milk, listOf(ProductMenuAction.REMOVE_FROM_FAVORITES), null)
        }, "ProductMenuFragment")
        h.settle()
    }

    @Test
    fun showsTheProductOverTheScreenAndItsStepperChangesTheCart() {
        val user = h.signIn()
        Shopper(h).fillCart(user, mapOf("p-milk" to 2))
        val screen = open()
        screen.showMenu(milk)
        assertTrue(screen.isShowing("ProductMenuFragment"))
        assertEquals("Whole milk", screen.menuText(R.id.txt_product_detail_name))
        assertEquals("1 litre", screen.menuText(R.id.txt_product_detail_unit_quantity))
        assertTrue(AppHarness.texts(screen.menu()!!.requireView().findViewById(R.id.view_product_allergy_tags)).contains("Vegan"))
        assertTrue(h.settleUntil { screen.menuText(R.id.txt_quantity) == "2" })
        // The product's details come from the backend once the sheet is in.
        val content = screen.menu()!!.requireView().findViewById<View>(R.id.product_details_content_view)
        assertTrue(h.settleUntil { content.visibility == View.VISIBLE })

        screen.menu()!!.requireView().findViewById<View>(R.id.addIcon).performClick()
        assertTrue(h.settleUntil { screen.menuText(R.id.txt_quantity) == "3" })
        assertEquals(3, h.backend.cartContents(user)["p-milk"])
    }

    @Test
    fun anAlternativeOpensItsProductPageInTheHome() {
        val user = h.signIn()
        h.backend.setUnavailable("p-milk", listOf("p-eggs"), "Sold out at the farm.")
        Shopper(h).fillCart(user, mapOf("p-milk" to 2))
        val cart = InstanceHolder.getInstance().provideDispatchers().also { it.retrieveShoppingCart(false).subscribe({}, {}) }
        assertTrue(h.settleUntil { cart.findListItem("p-milk")?.getReplacements()?.isNotEmpty() == true })
        val screen = open()
        screen.showMenu(ProductMenuItem("p-milk", "Whole milk"), cart.findListItem("p-milk")!!)

        val alternative = screen.menu()!!.requireView().findViewById<View>(R.id.add_to_basket_container)
        assertEquals(View.VISIBLE, alternative.visibility)
        alternative.performClick()
        assertTrue(h.settleUntil { org.robolectric.Shadows.shadowOf(h.app).peekNextStartedActivity() != null })
        val home = h.followStartedActivity()
        assertTrue("home: $home", home is TabNavigationActivity)
        assertTrue(h.settleUntil {
            AppHarness.visibleFragments(home!!).filterIsInstance<ShoppingFragment>().any {
                it.initialProps.getString("pageId") == "product-details-page-root" &&
                    it.initialProps.getString("requestParams").orEmpty().contains("id=p-eggs")
            }
        })
    }

    @Test
    fun removingAFavouriteDismissesTheMenuAndARefusalShowsTheError() {
        val user = h.signIn()
        h.backend.addFavorite(user, "p-milk")
        val screen = open()
        screen.showFavouriteMenu()
        screen.menu()!!.requireView().findViewById<View>(R.id.remove_from_favorites_container).performClick()
        assertTrue(h.settleUntil { screen.menu() == null })
        assertEquals(emptyList<String>(), h.backend.favorites(user))

        // No longer a favourite: the backend refuses, the menu stays open with the error.
        screen.showFavouriteMenu()
        screen.menu()!!.requireView().findViewById<View>(R.id.remove_from_favorites_container).performClick()
        assertTrue(h.settleUntil { screen.menu()?.childFragmentManager?.findFragmentByTag(ErrorDialogs.TAG_GENERIC_SERVER_ERROR) != null })
        assertTrue(screen.isShowing("ProductMenuFragment"))
    }
}
