package com.raltarel.android.ui.feature.product

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.instance.InstanceHolder
import backend.Promotion
import backend.Recipe
import com.raltarel.android.ui.fragment.floatingpromo.FloatingPromoFragment
import com.raltarel.android.R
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
 * The older product details screen (nothing in the program starts it): the activity opens with
 * its product extra and shows the product the backend gives; its stepper adds one to the backend's
 * cart and takes one out again. A product the backend does not know leaves the content hidden and
 * shows the error view, whose retry asks again. Opened for an unavailable cart item, that item
 * gets no stepper; its "Choose an alternative" button, shown only when it has one, puts the
 * alternative in its place in the cart through the screen's navigator.
 * A product added that is in the cart's promotion shows the promotion's floater, which a tap
 * elsewhere on the screen closes. As a recipe page (the fragment in a plain host), its button adds the
 * recipe's products to the cart.
 */
@RunWith(RobolectricTestRunner::class)
class ProductDetailActivityTest {
    private val h = AppHarness()

    @After
    fun stop() = h.shutdown()

    private fun open(productId: String, unavailable: com.raltarel.android.model.listitems.ReplaceableItem? = null): Activity = h.start(
        ProductDetailActivity.createIntentBuilder(h.app, productId, unavailable).createIntent())

    private fun Activity.fragment() =
        (this as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.fl_container) as ProductDetailFragment

    private fun Activity.view(id: Int): View = fragment().requireView().findViewById(id)

    @Test
    fun showsTheProductAndItsStepperChangesTheCart() {
        val user = h.signIn()
        val screen = open("p-milk")
        val content = screen.view(R.id.product_detail_content)
        assertTrue(h.settleUntil { content.visibility == View.VISIBLE })
        assertTrue(AppHarness.texts(content).contains("Whole milk"))
        assertEquals("1 litre", content.findViewById<TextView>(R.id.txt_product_detail_unit_quantity).text.toString())
        assertEquals(View.VISIBLE, screen.view(R.id.product_detail_fab).visibility)
        val quantity = screen.view(R.id.stepper).findViewById<TextView>(R.id.txt_quantity)
        assertTrue(h.settleUntil { quantity.text.toString() == "0" })

        screen.view(R.id.btn_add_product).performClick()
        assertTrue(h.settleUntil { h.backend.cartContents(user)["p-milk"] == 1 && quantity.text.toString() == "1" })
        screen.view(R.id.btn_add_product).performClick()
        assertTrue(h.settleUntil { h.backend.cartContents(user)["p-milk"] == 2 && quantity.text.toString() == "2" })

        screen.view(R.id.btn_remove_product).performClick()
        assertTrue(h.settleUntil { h.backend.cartContents(user)["p-milk"] == 1 && quantity.text.toString() == "1" })
    }

    @Test
    fun anUnknownProductShowsTheErrorAndAddsNothing() {
        val user = h.signIn()
        val screen = open("p-unknown")
        assertTrue(h.settleUntil { screen.findViewById<View>(R.id.generic_error)?.visibility == View.VISIBLE })
        assertEquals(View.GONE, screen.view(R.id.product_detail_content).visibility)
        assertEquals(View.GONE, screen.view(R.id.product_detail_fab).visibility)

        // Retry asks the backend again: still unknown, still the error.
        screen.findViewById<View>(R.id.generic_error_retry_button).performClick()
        h.settle()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.generic_error).visibility)
        assertEquals(View.GONE, screen.view(R.id.product_detail_content).visibility)
        assertTrue(h.backend.cartContents(user).isEmpty())
    }

    private fun openUnavailableMilk(alternatives: List<String>): Pair<Activity, String> {
        val user = h.signIn()
        h.backend.setUnavailable("p-milk", alternatives)
        Shopper(h).fillCart(user, mapOf("p-milk" to 2))
        val cart = InstanceHolder.getInstance().provideDispatchers().also { it.retrieveShoppingCart(false).subscribe({}, {}) }
        assertTrue(h.settleUntil { cart.findListItem("p-milk")?.getReplacements()?.size == alternatives.size })
        val screen = open("p-milk", cart.findListItem("p-milk"))
        assertTrue(h.settleUntil { screen.view(R.id.product_detail_content).visibility == View.VISIBLE })
        assertEquals(View.GONE, screen.view(R.id.product_detail_fab).visibility)
        return screen to user
    }

    @Test
    fun theUnavailableItemGetsNoStepperAndItsAlternativeTakesItsPlaceInTheCart() {
        val (screen, user) = openUnavailableMilk(listOf("p-eggs"))
        val button = screen.view(R.id.product_detail_alternative) as TextView
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals("Choose an alternative", button.text.toString())

        // The alternative goes to the screen's navigator, which puts it in the item's place.
        button.performClick()
        assertTrue(h.settleUntil { h.backend.cartContents(user) == mapOf("p-eggs" to 2) })
    }

    @Test
    fun anUnavailableItemWithoutAnAlternativeOffersNone() {
        val (screen, _) = openUnavailableMilk(emptyList())
        assertEquals(View.GONE, screen.view(R.id.product_detail_alternative).visibility)
    }

    @Test
    fun anAddedPromotionProductShowsTheFloaterWhichATapElsewhereCloses() {
        val user = h.signIn()
        h.backend.addPromotion(Promotion("promo-bf", "Breakfast combination", "Any 3: 1.00 off", listOf("p-milk", "p-bread", "p-eggs"), 3, 100))
        val screen = open("p-milk")
        assertTrue(h.settleUntil { screen.view(R.id.product_detail_content).visibility == View.VISIBLE })
        screen.view(R.id.btn_add_product).performClick()
        fun floater() = screen.fragment().childFragmentManager.fragments.filterIsInstance<FloatingPromoFragment>().singleOrNull()?.view
        assertTrue(h.settleUntil { floater()?.visibility == View.VISIBLE })
        assertEquals(1, h.backend.cartContents(user)["p-milk"])
        assertEquals("Breakfast combination", floater()!!.findViewById<TextView>(R.id.floater_promo_label).text.toString())

        // The activity hands its touches to the floater: a tap outside it closes the promotion.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            screen.dispatchTouchEvent(MotionEvent.obtain(0, 10, it, -50f, -50f, 0))
        }
        assertTrue(h.settleUntil { floater()?.visibility == View.GONE })
    }

    @Test
    fun aRecipePageAddsTheRecipesProducts() {
        val user = h.signIn()
        h.backend.addRecipe(Recipe("r-breakfast", "Breakfast", mapOf("main" to mapOf("p-eggs" to 2, "p-bread" to 1))))
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        val page = ProductDetailFragment().apply { arguments = ProductDetailFragment.createArguments("r-breakfast", ProductDetailFragment.ContentType.RECIPE) }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val button = page.requireView().findViewById<View>(R.id.btn_add_recipe_wrapper)
        assertTrue(h.settleUntil { button.visibility == View.VISIBLE })
        assertTrue(AppHarness.texts(page.requireView().findViewById(R.id.product_detail_content)).contains("Breakfast"))
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.product_detail_fab).visibility)
        page.requireView().findViewById<View>(R.id.btn_add_recipe).performClick()
        assertTrue(h.settleUntil { h.backend.cartContents(user) == mapOf("p-eggs" to 2, "p-bread" to 1) })
    }
}
