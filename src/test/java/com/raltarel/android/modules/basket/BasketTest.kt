package com.raltarel.android.modules.basket

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import backend.TabDef
import basket2.BasketContentFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.raltarel.android.R
import com.raltarel.android.model.bootstrap.TabType
import com.raltarel.android.model.wrapper.DeepLinkWrapper
import com.raltarel.android.modules.basket.ui.BasketFragment
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testsupport.AppHarness
import testsupport.Shopper

/**
 * The basket tab of a returning customer (B1) and the cart it shows, kept on the backend (B2):
 * products put in and taken out in the store, emptying the basket, the delivery slot, and what
 * the backend refuses (a closed slot, a locked cart, an order below the minimum value, unavailable
 * products).
 */
@RunWith(RobolectricTestRunner::class)
class BasketTest {
    private var harness: AppHarness? = null

    @After
    fun stop() {
        harness?.shutdown()
    }

    private fun shopper(): Shopper = Shopper(AppHarness().also { harness = it })

    private fun events(name: String) = ElectrodeBridgeHolder.getEmittedEvents().filter { it.name == name }

    /** The last cart the app handed to the mini-apps (core API onCartUpdate). */
    private fun lastCartSent(): JsonObject =
        JsonParser.parseString(events("com.midemex.coreapi.ern.api.event.onCartUpdate").last().data as String).asJsonObject

    private fun lineIds(cart: JsonObject) = cart.getAsJsonArray("items").map { it.asJsonObject["id"].asString }

    private fun header(shopper: Shopper) = AppHarness.texts(shopper.home.findViewById(R.id.slot_header_legacy))

    private fun menu(basket: BasketFragment) = basket.requireView().findViewById<Toolbar>(R.id.toolbar).menu

    /** "Thursday 18:00–19:00" for slot-yyyyMMdd-18, as the basket header shows a slot. */
    private fun slotText(slotId: String): String {
        val (_, date, hour) = slotId.split("-")
        val day = LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE).dayOfWeek.getDisplayName(TextStyle.FULL, Locale.ENGLISH)
        return "$day $hour:00–${hour.toInt() + 1}:00"
    }

    @Test
    fun basketTabShowsTheCartFilledInTheStore() {
        val shopper = shopper()
        shopper.openHome()
        shopper.add("p-milk", 2)
        shopper.add("p-coffee")

        val basket = shopper.openBasket()
        assertEquals(mapOf("p-milk" to 2, "p-coffee" to 1), shopper.backend.cartContents(shopper.userId))
        // The basket mini-app draws the lines: it is shown with its view id, told it appeared and
        // handed the backend's cart.
        val content = AppHarness.visibleFragments(shopper.home).filterIsInstance<BasketContentFragment>().single()
        val viewId = content.initialProps.getString("viewId")
        assertNotNull(viewId)
        assertTrue(content.initialProps.getBoolean("isZeroOrderUser"))
        assertEquals(viewId, events("com.midemex.basketapi.ern.api.event.onBasketAppear").last().data)
        val cart = lastCartSent()
        assertEquals(3, cart["total_count"].asInt)
        assertEquals(listOf("line-p-milk", "line-p-coffee"), lineIds(cart))
        // No slot chosen yet: the header shows the basket title; the menu offers a slot and emptying.
        assertEquals(listOf("Your basket"), header(shopper))
        assertTrue(menu(basket).findItem(R.id.cart_remove_all_products).isVisible)
        assertEquals("Choose a delivery time", menu(basket).findItem(R.id.cart_select_delivery_slot).title)
    }

    @Test
    fun basketTabShowsThePriceOfTheProductsAddedInTheStore() {
        val shopper = shopper()
        shopper.backend.setTabs(
            listOf(
                TabDef("storefront", "PAGE", "Store", "STOREFRONT", "STOREFRONT_2", "storefront-root"),
                TabDef("cart", "CART", "Basket", "BASKET", "BASKET_2", decorators = listOf("PRICE_BALLOON")),
            ),
            landingTab = "storefront",
        )
        shopper.openHome()
        shopper.add("p-milk", 2)

        // The basket tab's price pill shows the cart's total.
        val pill = shopper.basketTab().findViewById<android.view.View>(R.id.priceview_amount).parent as android.view.View
        assertTrue(pill.isShown)
        assertEquals(listOf("2", ".", "58"), AppHarness.texts(pill))
    }

    @Test
    fun productsAddedAndTakenOutInTheStoreChangeTheBackendCart() {
        val shopper = shopper()
        shopper.openHome()
        shopper.add("p-milk", 3)
        shopper.add("p-bread")
        shopper.remove("p-milk")
        assertEquals(mapOf("p-milk" to 2, "p-bread" to 1), shopper.backend.cartContents(shopper.userId))
        shopper.remove("p-bread")
        assertEquals(mapOf("p-milk" to 2), shopper.backend.cartContents(shopper.userId))
        // The mini-apps were handed each new cart.
        assertEquals(listOf("line-p-milk"), lineIds(lastCartSent()))

        shopper.openBasket()
        assertEquals(2, lastCartSent()["total_count"].asInt)
    }

    @Test
    fun pageAskingForTheCartIsHandedTheBackendsCart() {
        val shopper = shopper()
        shopper.openHome()
        shopper.add("p-milk")
        // The customer's other device adds coffee; the page mini-app asks the app for the cart.
        shopper.post(shopper.userId, "cart/add_product", """{"product_id":"p-coffee","count":2}""")
        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.shoppingapi.ern.api.event.onRefresh",
            Bundle().apply {
                putString("viewId", shopper.page().instanceId)
                putString("source", "CART")
            },
        )
        harness!!.settle()
        assertEquals(listOf("line-p-milk", "line-p-coffee"), lineIds(lastCartSent()))
        assertEquals(3, lastCartSent()["total_count"].asInt)
    }

    @Test
    fun emptyingTheBasketAsksFirstThenClearsTheCart() {
        val shopper = shopper()
        shopper.openHome()
        shopper.add("p-milk", 2)
        shopper.add("p-eggs")
        val basket = shopper.openBasket()

        fun askToEmpty() = menu(basket).performIdentifierAction(R.id.cart_remove_all_products, 0).also { harness!!.settle() }
        askToEmpty()
        val cancelled = Shopper.dialogs(shopper.home).single()
        assertEquals("Empty basket?", Shopper.texts(cancelled).first())
        Shopper.tap(harness!!, cancelled, R.id.dialog_negation_button)
        assertEquals(mapOf("p-milk" to 2, "p-eggs" to 1), shopper.backend.cartContents(shopper.userId))

        askToEmpty()
        Shopper.tap(harness!!, Shopper.dialogs(shopper.home).single(), R.id.dialog_positive_button)
        assertEquals(emptyMap<String, Int>(), shopper.backend.cartContents(shopper.userId))
        // The empty basket shows its empty state instead of the lines, and nothing to empty.
        val empty = shopper.home.findViewById<android.view.View>(R.id.content_empty)
        assertTrue(empty.isShown)
        assertTrue(AppHarness.texts(empty).isNotEmpty())
        assertFalse(menu(basket).findItem(R.id.cart_remove_all_products).isVisible)
    }

    @Test
    fun chosenSlotIsReservedOnTheBackendAndShownInTheHeader() {
        val shopper = shopper()
        shopper.openHome()
        shopper.add("p-coffee", 2)
        val basket = shopper.openBasket()
        val slot = shopper.backend.availableSlotIds(shopper.userId)[2]

        shopper.chooseSlot(slot)
        assertEquals(slot, shopper.backend.selectedSlot(shopper.userId))
        assertEquals(listOf(slotText(slot)), header(shopper))
        assertEquals("Choose another time", menu(basket).findItem(R.id.cart_select_delivery_slot).title)
    }

    @Test
    fun slotThatClosedIsNotReservedAndTheSelectorOpensAgain() {
        val shopper = shopper()
        shopper.openHome()
        shopper.add("p-coffee", 2)
        shopper.openBasket()
        val slot = shopper.backend.availableSlotIds(shopper.userId)[1]
        shopper.backend.closeSlot(slot)

        shopper.home.findViewById<android.view.View>(R.id.slot_header_legacy).performClick()
        harness!!.settle()
        val selector = harness!!.followStartedActivityOver(shopper.home)!!
        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.shoppingapi.ern.api.event.onSetSelectedSlot",
            Bundle().apply {
                putString("viewId", shopper.page(selector).instanceId)
                putString("slotId", slot)
            },
        )
        harness!!.settle()
        assertNull(shopper.backend.selectedSlot(shopper.userId))
        // The app goes back to the basket tab, which opens the slot selector again.
        val next = org.robolectric.Shadows.shadowOf(harness!!.app).nextStartedActivity
        assertEquals(TabNavigationActivity::class.java.name, next.component!!.className)
        val wrapper = next.getParcelableExtra<DeepLinkWrapper>("extra_deep_link_wrapper")!!
        assertEquals(TabType.CART, wrapper.destinationTabType)
        assertEquals(R.id.basket_fragment, wrapper.destinations.single().destinationId)
        assertTrue(wrapper.destinations.single().bundle!!.getBoolean("extra_force_slot_selection"))
    }

    @Test
    fun cartLockedByAnOngoingPaymentKeepsItsProducts() {
        val shopper = shopper()
        shopper.backend.autoCompletePayments = false
        shopper.openHome { user ->
            shopper.fillCart(user, mapOf("p-coffee" to 7))
            shopper.post(user, "cart/checkout/start")
        }

        shopper.add("p-milk")
        assertEquals(mapOf("p-coffee" to 7), shopper.backend.cartContents(shopper.userId))
        assertEquals("Your basket is locked while your order is being placed.", ShadowToast.getTextOfLatestToast())
        // The mini-apps keep the cart the backend has.
        assertEquals(listOf("line-p-coffee"), lineIds(lastCartSent()))
    }

    @Test
    fun orderBelowTheMinimumValueIsReportedInTheBasket() {
        val shopper = shopper()
        shopper.openHome()
        shopper.add("p-milk", 2)
        shopper.openBasket()
        shopper.chooseSlot(shopper.backend.availableSlotIds(shopper.userId)[1])

        shopper.tapCheckout()
        val payments = AppHarness.visibleFragments(shopper.home).filterIsInstance<app.checkout.payment.PaymentsFragment>().single()
        // The payments mini-app starts the checkout; the backend refuses it and the mini-app
        // reports the backend's error to the app.
        val (status, body) = shopper.startCheckoutOnBackend(payments.initialProps.getString("stateToken"))
        assertEquals(400, status)
        ElectrodeBridgeHolder.emitEvent("com.midemex.paymentsapi.ern.api.event.onCheckoutError", errorPayload(body))
        harness!!.settle()

        assertTrue(shopper.backend.ordersOf(shopper.userId).isEmpty())
        assertTrue(AppHarness.visibleFragments(shopper.home).none { it is app.checkout.payment.CheckoutPaymentFragment })
        assertEquals(
            listOf("The minimum order is 35.00"),
            events("com.midemex.basketapi.ern.api.event.onMinimumOrderValueError").map { it.data },
        )
    }

    /** The payments mini-app's onCheckoutError payload for a backend error body. */
    private fun errorPayload(body: String): Bundle {
        val error = JsonParser.parseString(body).asJsonObject.getAsJsonObject("error")
        val details = Bundle()
        error.getAsJsonObject("details").entrySet().forEach { (key, value) ->
            val p = value.asJsonPrimitive
            if (p.isBoolean) details.putBoolean(key, p.asBoolean) else details.putString(key, p.asString)
        }
        return Bundle().apply {
            putString("error", error["code"].asString)
            putBundle("data", Bundle().apply {
                putBundle("error", Bundle().apply {
                    putString("code", error["code"].asString)
                    putString("message", error["message"].asString)
                    putBundle("details", details)
                })
            })
        }
    }
}
