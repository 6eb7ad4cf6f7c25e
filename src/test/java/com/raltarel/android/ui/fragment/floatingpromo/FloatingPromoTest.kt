package com.raltarel.android.ui.fragment.floatingpromo

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Promotion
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
 * The floating promo over a shopping screen (its host, the older storefront, is left out, so a
 * plain activity holds it): it shows the cart's promotion in progress with its products, a tap on
 * one adds it to the cart, and the completed promotion shows its savings; with no promotion in the
 * cart it stays hidden.
 */
@RunWith(RobolectricTestRunner::class)
class FloatingPromoTest {
    private val h = AppHarness()
    private val breakfast = Promotion("promo-bf", "Breakfast combination", "Any 3: 1.00 off", listOf("p-milk", "p-bread", "p-eggs"), 3, 100)

    @After
    fun stop() {
        h.shutdown()
    }

    private fun open(): View {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val host = controller.setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, FloatingPromoFragment.newInstance(true), "FloatingPromo").commitNow()
        h.settle()
        return host.supportFragmentManager.findFragmentByTag("FloatingPromo")!!.requireView()
    }

    @Test
    fun showsThePromotionInProgressAndAddsItsProducts() {
        val user = h.signIn()
        h.backend.addPromotion(breakfast)
        Shopper(h).fillCart(user, mapOf("p-milk" to 2))
        val view = open()
        assertTrue(h.settleUntil { view.visibility == View.VISIBLE })
        assertEquals("Breakfast combination", view.findViewById<TextView>(R.id.floater_promo_label).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.floater_promo_completed).visibility)
        val list = view.findViewById<RecyclerView>(R.id.floating_promo_list)
        assertEquals(3, list.adapter!!.itemCount)

        // The third product completes the promotion: the floater shows the savings.
        h.settleUntil { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(h.settleUntil { view.findViewById<View>(R.id.floater_promo_completed).visibility == View.VISIBLE })
        assertEquals(1, h.backend.cartContents(user)["p-bread"])
        assertTrue(view.findViewById<TextView>(R.id.floater_promo_label).text.toString().contains("1.00"))
        assertEquals(View.GONE, view.findViewById<View>(R.id.xmark).visibility)
        assertEquals(h.app.getString(R.string.Store_PromotionGame_ContinueButton_Title_COPY),
            view.findViewById<TextView>(R.id.other_products_button).text.toString())
        // Continue: the completed floater goes away.
        view.findViewById<View>(R.id.other_products_button).performClick()
        assertTrue(h.settleUntil { view.visibility == View.GONE })
    }

    @Test
    fun staysHiddenWithoutAPromotionInTheCart() {
        val user = h.signIn()
        h.backend.addPromotion(breakfast)
        Shopper(h).fillCart(user, mapOf("p-coffee" to 1))
        val view = open()
        assertTrue(h.settleUntil { h.backend.requests.any { it.startsWith("GET ") && it.endsWith("/cart") } })
        h.settle()
        assertEquals(View.GONE, view.visibility)
    }
}
