package com.raltarel.android.model

import account.ServiceRegistry
import app.instance.InstanceHolder
import com.raltarel.android.model.decorators.ArticleDeliveryIssuesDecorator
import com.raltarel.android.model.decorators.ArticleIssueReasonType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

/**
 * A delivery as the app's delivery service reads it: its orders and articles, and once on its way
 * the driver's route looked up by time; the rules that trim what it shows.
 */
@RunWith(RobolectricTestRunner::class)
class DeliveryTest {
    private val h = AppHarness()

    @After
    fun stop() = h.shutdown()

    /** Orders the products as the app does (cart, slot, checkout) and returns the delivery id. */
    private fun order(user: String, vararg products: Pair<String, Int>): String {
        val cart = ServiceRegistry.cartService
        products.forEach { (id, count) -> cart.addProduct(mapOf("product_id" to id, "count" to count)).blockingGet() }
        cart.setDeliverySlot(mapOf("slot_id" to h.backend.availableSlotIds(user).first())).blockingGet()
        val orderId = h.backend.startCheckout(user)
        ServiceRegistry.checkoutService.confirmOrder(orderId).blockingGet()
        return h.backend.deliveryOf(orderId)!!
    }

    @Test
    fun deliveryAnswerGivesItsOrdersArticlesAndRoute() {
        val user = h.signIn()
        val deliveryId = order(user, "p-milk" to 2, "p-coffee" to 6)

        val delivery = ServiceRegistry.deliveryService.getDelivery(deliveryId).blockingGet()

        assertEquals(Status.CURRENT, delivery.status)
        assertTrue(delivery.isCancellable())
        val articles = delivery.getOrderArticles().associateBy { it.id }
        assertEquals(setOf("p-milk", "p-coffee"), articles.keys)
        assertEquals(2, articles.getValue("p-milk").getQuantity())
        assertEquals(2 * 129 + 6 * 579, delivery.getTotalPrice())
        assertEquals(TimeWindow(delivery.slot.windowStart, delivery.slot.windowEnd), delivery.eta1)

        h.backend.dispatchDelivery(deliveryId, tripMillis = 20 * 60 * 1000L, driverName = "Sam")
        val scenario = ServiceRegistry.deliveryService.getDeliveryScenario(deliveryId).blockingGet()
        val route = scenario.scenario
        assertEquals(21, route.size)
        assertEquals("Sam", scenario.driver!!.name)
        assertEquals("Damrak", scenario.destination!!.street)
        // The point the driver last passed: the first before the trip, the last after it.
        assertEquals(route[0], scenario.getEntry(route[0].ts - 60_000))
        assertEquals(route[0], scenario.getEntry(route[1].ts - 1))
        assertEquals(route[1], scenario.getEntry(route[1].ts))
        assertEquals(route.last(), scenario.getEntry(route.last().ts + 60_000))

        val position = ServiceRegistry.deliveryService.getDeliveryPosition(deliveryId).blockingFirst()
        assertEquals(true, position.scenarioInProgress)
        assertEquals(route.last().ts, position.eta)
    }

    @Test
    fun issuesTheAppCannotShowAreLeftOutAndCancelledOrdersStayVisible() {
        val gson = InstanceHolder.getInstance().provideRemoteConfig()
        fun issue(article: String, reason: String, resolution: String) =
            """{"article_id":"$article","quantity":1,"reason":{"type":"$reason"},"resolution":{"type":"$resolution"}}"""
        fun cancelledOrder(id: String, cancelled: String) =
            """{"type":"UNSUPPORTED","id":"$id","status":"CANCELLED","cancellable":false,"total_price":500,
                "creation_time":"2024-05-01T10:00:00.000+02:00","cancellation_time":"$cancelled","items":[]}"""
        val json = """{"delivery_id":"d1","status":"CANCELLED",
            "slot":{"slot_id":"s1","window_start":"2024-05-02T17:00:00.000+02:00","window_end":"2024-05-02T18:00:00.000+02:00","cut_off_time":"2024-05-01T22:00:00.000+02:00"},
            "orders":[${cancelledOrder("o1", "2024-05-01T11:00:00.000+02:00")},${cancelledOrder("o2", "2024-05-01T12:00:00.000+02:00")},${cancelledOrder("o3", "2024-05-01T12:00:00.000+02:00")}],
            "decorators":[
              {"type":"ARTICLE_DELIVERY_ISSUES","issues":[${issue("a", "PRODUCT_DAMAGED", "REFUND")},${issue("b", "PRODUCT_MELTED", "REFUND")},${issue("c", "PRODUCT_ABSENT", "VOUCHER")}]},
              {"type":"ARTICLE_DELIVERY_ISSUES","issues":[${issue("d", "PRODUCT_MELTED", "NONE")}]},
              {"type":"IMMUTABLE"}]}"""
        val delivery = gson.fromJson(json, Delivery::class.java)

        delivery.filterArticleUnsupportedIssues()

        val decorators = delivery.decorators!!
        assertEquals(2, decorators.size)
        val issues = (decorators[0] as ArticleDeliveryIssuesDecorator).issues!!
        assertEquals(listOf("a"), issues.map { it.articleId })
        assertEquals(ArticleIssueReasonType.PRODUCT_DAMAGED, issues[0].reason!!.type)
        // Nothing left to deliver: the orders cancelled last are the ones shown.
        assertEquals(listOf("o2", "o3"), delivery.getLatestOrders().map { it.id })
        assertEquals(0, delivery.getTotalPrice())
        assertFalse(delivery.isCancellable())
    }
}
