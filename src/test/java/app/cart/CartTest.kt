package app.cart

import account.ServiceRegistry
import com.raltarel.android.model.listitems.OrderArticle
import com.raltarel.android.model.listitems.OrderLine
import com.raltarel.android.model.order.OrderedArticle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

/**
 * The cart as the app's cart service reads it (backend stand-in, app Gson): its lines and their
 * articles, the amounts per article, the slot it shows and what is already ordered.
 */
@RunWith(RobolectricTestRunner::class)
class CartTest {
    private val h = AppHarness()

    @After
    fun stop() = h.shutdown()

    private fun add(productId: String, count: Int): Cart =
        ServiceRegistry.cartService.addProduct(mapOf("product_id" to productId, "count" to count)).blockingGet()

    @Test
    fun cartAnswerGivesItsLinesArticlesAmountsAndSlot() {
        val user = h.signIn()
        add("p-milk", 2)
        val cart = add("p-bread", 1)

        assertEquals(listOf("line-p-milk", "line-p-bread"), cart.items.map { it.id })
        assertTrue(cart.items.all { it is OrderLine && it.items!!.single() is OrderArticle })
        // The articles of all lines, with their amounts summed per article.
        assertEquals(setOf("p-milk", "p-bread"), cart.articles.map { it.id }.toSet())
        assertEquals(mapOf("p-milk" to 2, "p-bread" to 1), cart.articleAmount)
        assertEquals(3, cart.totalCount)
        assertEquals(2 * 129 + 239, cart.checkoutTotalPrice)
        assertEquals(258, cart.getOrderLineById("line-p-milk")!!.totalPrice)
        assertEquals(listOf("line-p-milk", "line-p-bread"), cart.getOrderLinesByCombinedId("line-p-milk_line-p-bread")!!.map { it.id })
        assertNull(cart.getOrderLinesByCombinedId("line-p-milk_line-p-eggs"))

        // A slot the backend chose by itself is not shown as chosen; one the user chose is.
        assertNull(cart.visibleSelectedSlot)
        assertEquals(3500, cart.minimalOrderValue)
        val slotId = h.backend.availableSlotIds(user).last()
        val chosen = ServiceRegistry.cartService.setDeliverySlot(mapOf("slot_id" to slotId)).blockingGet()
        assertEquals(slotId, chosen.visibleSelectedSlot!!.slotId)
        assertEquals(slotId, chosen.currentDeliverySlot!!.slotId)
        assertEquals(mapOf("p-milk" to 2, "p-bread" to 1), chosen.articleAmount)
    }

    @Test
    fun articlesOrderedForAnOpenDeliveryComeWithTheNextCart() {
        val user = h.signIn()
        add("p-coffee", 7)
        ServiceRegistry.cartService.setDeliverySlot(mapOf("slot_id" to h.backend.availableSlotIds(user).first())).blockingGet()
        ServiceRegistry.checkoutService.confirmOrder(h.backend.startCheckout(user)).blockingGet()

        val cart = ServiceRegistry.cartService.getShoppingCart().blockingGet()

        assertTrue(cart.articles.isEmpty())
        assertEquals(mapOf("p-coffee" to OrderedArticle("p-coffee", 7, "img-p-coffee")), cart.beldeTec)
    }
}
