package com.raltarel.android.ui.feature.delivery

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.command.ShoppingFragment
import backend.FakeBackend
import backend.Household
import com.google.gson.JsonParser
import com.raltarel.android.R
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import com.raltarel.android.ui.feature.page.PageActivity
import com.raltarel.android.ui.widget.orderline.article.OrderLineArticleView
import com.raltarel.android.ui.widget.price.PriceView
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.AppHarness
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * The delivery receipt (DeliveryDetailActivity opened by DeepLinkRouter.openDeliveryReceipt)
 * and what its DeliveryDetailFragment shows of a delivery the customer ordered on the backend (its
 * order lines, header by state, totals or receipt, rating card, footer rows).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp") // a tall phone: the whole receipt is laid out
class DeliveryDetailTest {
    private val h = AppHarness()

    @After
    fun stop() = h.shutdown()

    private val customer by lazy { h.backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = true) }

    private fun order(vararg lines: Pair<String, Int>) = placeOrder(h.backend, customer, lines.toMap())

    private fun openReceipt(deliveryId: String): Activity = openReceipt(h, customer, deliveryId)

    // ==================== the receipt activity ====================

    @Test
    fun deliveryLinkOpensTheReceiptActivityThatItsCloseIconCloses() {
        val delivery = order("p-coffee" to 7)
        val receipt = openReceipt(delivery)

        assertTrue(receipt is DeliveryDetailActivity)
        assertEquals(delivery, receipt.intent.getStringExtra("extra_selected_delivery_id"))
        assertTrue(AppHarness.visibleFragments(receipt).any { it is DeliveryDetailFragment })
        assertTrue(h.backend.requests.contains("GET /api/15/deliveries/$delivery"))

        val close = receipt.findViewById<Toolbar>(R.id.toolbar)
        assertNotNull(close.navigationIcon)
        navigationButton(close).performClick()
        h.settle()
        assertTrue(receipt.isFinishing)
    }

    @Test
    fun receiptActivityWithoutADeliveryClosesAtOnce() {
        h.signIn(customer)
        val receipt = h.start(Intent(h.app, DeliveryDetailActivity::class.java))
        assertTrue(receipt.isFinishing)
        assertFalse(h.backend.requests.any { it.contains("/deliveries/") })
    }

    @Test
    fun withTheReceiptPageToggleTheLinkOpensTheReceiptPage() {
        val delivery = order("p-coffee" to 7)
        h.backend.setFeatureToggles(customer, listOf("PPP_DELIVERY_DETAILS"))
        val page = openReceipt(delivery)

        assertTrue(page is PageActivity)
        val shown = AppHarness.visibleFragments(page).filterIsInstance<ShoppingFragment>().single()
        assertEquals("delivery-receipt-page", shown.initialProps.getString("pageId"))
        assertTrue(shown.initialProps.toString(), shown.initialProps.toString().contains(delivery))
    }

    @Test
    fun tabBarAsksForTheOpenDeliveriesWhenTheHomeOpens() {
        order("p-coffee" to 7)
        home(h, customer)
        assertTrue(h.backend.requests.contains("POST /api/15/deliveries/summary"))
    }

    // ==================== the delivery detail ====================

    @Test
    fun deliveryDetailShowsTheOrderedLinesSlotAndTotal() {
        val slot = h.backend.availableSlotIds(customer).first()
        val delivery = order("p-milk" to 2, "p-cheese" to 3, "p-coffee" to 4)
        val receipt = openReceipt(delivery)

        assertEquals("Your delivery", text(receipt, R.id.txt_title))
        assertEquals(slotDay(slot) + ", 17:00–18:00", text(receipt, R.id.txt_subtitle))
        assertEquals(
            listOf(
                Triple("Whole milk", "2", "2.58"),
                Triple("Young Gouda cheese", "3", "13.47"),
                Triple("Ground coffee", "4", "23.16"),
            ),
            lines(receipt),
        )
        assertEquals("39.21", price(receipt.findViewById(R.id.basket_total_price)))
        // Not delivered yet: no rating is asked; the customer service can be reached.
        assertNull(receipt.findViewById(R.id.card_view_floating_rating))
        assertTrue(receipt.findViewById<View>(R.id.contact_buttons).isShown)
    }

    @Test
    fun ordersOfOneSlotShareTheDeliveryAndItsTotal() {
        val first = order("p-milk" to 2, "p-coffee" to 6)
        val second = order("p-milk" to 1, "p-cheese" to 8)
        assertEquals(first, second)
        val receipt = openReceipt(first)

        val texts = AppHarness.texts(receipt.window.decorView)
        assertEquals(1, texts.count { it.startsWith("Ordered on") })
        assertEquals(1, texts.count { it.startsWith("Added on") })
        assertEquals(
            listOf(
                Triple("Whole milk", "2", "2.58"),
                Triple("Ground coffee", "6", "34.74"),
                Triple("Whole milk", "1", "1.29"),
                Triple("Young Gouda cheese", "8", "35.92"),
            ),
            lines(receipt),
        )
        assertEquals("74.53", price(receipt.findViewById(R.id.basket_total_price)))
    }

    @Test
    fun customerWithTwoDeliveriesOpensTheReceiptOfEach() {
        val slots = h.backend.availableSlotIds(customer)
        val first = order("p-coffee" to 7)
        val second = placeOrder(h.backend, customer, mapOf("p-cheese" to 8), slots[1])
        assertNotEquals(first, second)
        val home = home(h, customer)

        for ((delivery, line) in listOf(first to Triple("Ground coffee", "7", "40.53"), second to Triple("Young Gouda cheese", "8", "35.92"))) {
            openLink(h, home, "shopapp://delivery/$delivery")
            val receipt = follow(h)
            assertTrue(h.settleUntil { lines(receipt).isNotEmpty() })
            assertEquals(delivery, receipt.intent.getStringExtra("extra_selected_delivery_id"))
            assertEquals(listOf(line), lines(receipt))
            h.returnTo(home, receipt)
        }
    }

    @Test
    fun deliveryOnItsWayShowsTheExpectedArrivalWindow() {
        val delivery = order("p-coffee" to 7)
        h.backend.dispatchDelivery(delivery, tripMillis = 30 * 60_000L)
        val eta = h.backend.now() + 30 * 60_000L
        val receipt = openReceipt(delivery)

        val subtitle = text(receipt, R.id.txt_subtitle)
        assertTrue(subtitle, subtitle.endsWith(hhmm(eta - 10 * 60_000L) + "–" + hhmm(eta + 10 * 60_000L)))
    }

    @Test
    fun completedDeliveryShowsTheReceiptAndAsksForARating() {
        val delivery = order("p-milk" to 2, "p-coffee" to 6)
        h.backend.dispatchDelivery(delivery)
        h.backend.completeDelivery(delivery)
        val arrived = h.backend.now()
        val receipt = openReceipt(delivery)

        assertTrue(text(receipt, R.id.txt_subtitle).endsWith(hhmm(arrived) + "–" + hhmm(arrived)))
        // Delivered today: the lines keep their prices; the receipt settles the total.
        assertEquals(listOf(Triple("Whole milk", "2", "2.58"), Triple("Ground coffee", "6", "34.74")), lines(receipt))
        val texts = AppHarness.texts(receipt.window.decorView)
        assertTrue(texts.toString(), texts.contains("Still to pay"))
        assertNull(receipt.findViewById(R.id.basket_total_price))
        // The rating is asked in the list and on the floating card.
        assertTrue(receipt.findViewById<View>(R.id.card_view_floating_rating).isShown)
        assertEquals(2, texts.count { it == "How was your delivery?" })
    }

    @Test
    fun ratedDeliveryOffersFeedbackInsteadOfTheRating() {
        val delivery = order("p-milk" to 2, "p-coffee" to 6)
        h.backend.dispatchDelivery(delivery)
        h.backend.completeDelivery(delivery)
        h.backend.rateDelivery(delivery)
        val receipt = openReceipt(delivery)

        assertNull(receipt.findViewById(R.id.card_view_floating_rating))
        assertFalse(AppHarness.texts(receipt.window.decorView).contains("How was your delivery?"))
        assertTrue(receipt.findViewById<View>(R.id.btn_give_feedback).isShown)
    }

    @Test
    fun cancelledDeliveryIsTitledCancelled() {
        val delivery = order("p-coffee" to 7)
        h.backend.cancelOrder(h.backend.ordersOf(customer).single())
        val receipt = openReceipt(delivery)

        assertEquals("Cancelled delivery", text(receipt, R.id.txt_title))
        assertNull(receipt.findViewById(R.id.card_view_floating_rating))
        // The cancelled order's lines stay listed; the customer service can be reached.
        assertEquals(listOf(Triple("Ground coffee", "7", "40.53")), lines(receipt))
        assertTrue(receipt.findViewById<View>(R.id.contact_buttons).isShown)
    }

    @Test
    fun deliveryTheBackendDoesNotKnowShowsTheErrorViewWhoseRetryAsksAgain() {
        order("p-coffee" to 7)
        val receipt = openReceipt("delivery-unknown")

        val retry = receipt.findViewById<View>(R.id.generic_error_retry_button)
        assertTrue(retry.isShown)
        assertTrue(receipt.findViewById<View>(R.id.order_details_generic_loading).visibility != View.VISIBLE)
        val asked = h.backend.requests.count { it == "GET /api/15/deliveries/delivery-unknown" }
        retry.performClick()
        h.settle()
        assertEquals(asked + 1, h.backend.requests.count { it == "GET /api/15/deliveries/delivery-unknown" })
    }

    @Test
    fun contactRowCallsTheCustomerServiceOfTheCustomersCountry() {
        val delivery = order("p-coffee" to 7)
        // The phone has a dialer.
        val dialer = ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity")
        shadowOf(h.app.packageManager).addActivityIfNotPresent(dialer)
        shadowOf(h.app.packageManager).addIntentFilterForActivity(
            dialer, IntentFilter(Intent.ACTION_DIAL).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("tel") },
        )
        val receipt = openReceipt(delivery)

        assertTrue(h.settleUntil { h.backend.requests.any { it.endsWith("/cs-contact-info") } })
        h.settle()
        receipt.findViewById<View>(R.id.phone).performClick()
        val dial = shadowOf(h.app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial?.action)
        assertEquals("tel:+31 20 123 4567", dial?.data?.let { Uri.decode(it.toString()) })
    }

    // ==================== Reading the screen ====================

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun navigationButton(toolbar: Toolbar): View =
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is android.widget.ImageButton }

    private fun slotDay(slotId: String): String {
        val date = java.time.LocalDate.parse(slotId.removePrefix("slot-").substringBefore("-"), DateTimeFormatter.BASIC_ISO_DATE)
        return date.format(DateTimeFormatter.ofPattern("EEE d MMM", java.util.Locale.ENGLISH))
    }

    private fun hhmm(millis: Long) = Instant.ofEpochMilli(millis).atZone(ZoneId.of("Europe/Amsterdam")).format(DateTimeFormatter.ofPattern("HH:mm"))

    companion object {
        private val JSON = "application/json".toMediaType()

        /** The customer fills the basket, picks a free slot (the first), pays and confirms; returns the delivery id. */
        fun placeOrder(backend: FakeBackend, userId: String, lines: Map<String, Int>, slot: String = backend.availableSlotIds(userId).first()): String {
            val token = backend.signIn(userId)
            val client = OkHttpClient()
            fun post(path: String, body: String): String {
                val request = Request.Builder().url(backend.baseUrl + "api/15/" + path)
                    .header("x-picnic-auth", token).post(body.toRequestBody(JSON)).build()
                client.newCall(request).execute().use { r ->
                    val text = r.body!!.string()
                    check(r.isSuccessful) { "$path: ${r.code} $text" }
                    return text
                }
            }
            lines.forEach { (id, n) -> post("cart/add_product", """{"product_id":"$id","count":$n}""") }
            post("cart/set_delivery_slot", """{"slot_id":"$slot"}""")
            val order = JsonParser.parseString(post("cart/checkout/start", "{}")).asJsonObject["order_id"].asString
            post("cart/checkout/order/$order/confirm", "{}")
            return backend.deliveryOf(order)!!
        }

        /** The returning customer's tabbed home, launched from the launcher. */
        fun home(h: AppHarness, userId: String): TabNavigationActivity {
            h.signIn(userId)
            h.launch()
            return follow(h) as TabNavigationActivity
        }

        /** The store page's mini app sends a link, as its delivery banner does. */
        fun openLink(h: AppHarness, home: Activity, link: String) {
            val page = AppHarness.visibleFragments(home).filterIsInstance<ShoppingFragment>().first()
            ElectrodeBridgeHolder.emitEvent(
                "com.midemex.shoppingapi.ern.api.event.openDeeplink",
                Bundle().apply {
                    putString("viewId", page.instanceId)
                    putString("link", link)
                    putString("method", "PUSH")
                },
            )
            h.settle()
        }

        /** From the home, the delivery's link opens its receipt. */
        fun openReceipt(h: AppHarness, userId: String, deliveryId: String): Activity {
            val home = home(h, userId)
            openLink(h, home, "shopapp://delivery/$deliveryId")
            val receipt = follow(h)
            // Loaded: the list shows, or the error view does.
            h.settleUntil {
                (receipt.findViewById<RecyclerView?>(R.id.recycler_view)?.childCount ?: 0) > 0 ||
                    receipt.findViewById<View?>(R.id.generic_error)?.isShown == true || receipt.isFinishing
            }
            h.settle()
            return receipt
        }

        /** The activity the app started next, once it has started one. */
        fun follow(h: AppHarness): Activity {
            check(h.settleUntil { shadowOf(h.app).peekNextStartedActivity() != null }) { "no activity started" }
            return h.followStartedActivity()!!
        }

        /** A PriceView's amount as "euros.cents". */
        fun price(view: View): String {
            val p = view as PriceView
            return p.findViewById<TextView>(R.id.priceview_amount).text.toString() + "." +
                p.findViewById<TextView>(R.id.priceview_cents).text
        }

        /** The order lines shown: name, quantity, price. */
        fun lines(activity: Activity): List<Triple<String, String, String>> {
            val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
            return (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<OrderLineArticleView>().map {
                Triple(
                    it.findViewById<TextView>(R.id.row_cartline_name).text.toString(),
                    it.findViewById<TextView>(R.id.row_cartline_amount).text.toString(),
                    if (it.findViewById<View>(R.id.row_cartline_price).isShown) price(it.findViewById(R.id.row_cartline_price)) else "",
                )
            }
        }
    }
}
