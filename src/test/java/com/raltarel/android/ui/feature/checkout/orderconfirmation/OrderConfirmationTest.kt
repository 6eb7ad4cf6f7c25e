package com.raltarel.android.ui.feature.checkout.orderconfirmation

import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import android.view.View
import com.facebook.react.ReactRootView
import com.google.gson.JsonParser
import com.raltarel.android.R
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness
import testsupport.Shopper

/**
 * The order confirmation (K4) a customer sees once the payments mini-app reports a paid and
 * confirmed order: the delivery day and time window, the backend's confirmation message, adding
 * the slot to the calendar, the notification-permission prompt, and closing it.
 */
@RunWith(RobolectricTestRunner::class)
class OrderConfirmationTest {
    private var harness: AppHarness? = null

    @After
    fun stop() {
        harness?.shutdown()
    }

    @Test
    fun confirmedOrderShowsItsDeliveryWindowAndTheBackendsMessage() {
        val harness = AppHarness().also { this.harness = it }
        val shopper = Shopper(harness)
        shopper.openHome()
        shopper.add("p-cheese", 8)
        shopper.openBasket()
        // A slot two days or more ahead.
        val slot = shopper.backend.availableSlotIds(shopper.userId).first { !it.contains(LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE)) }
        shopper.chooseSlot(slot)

        // The payments mini-app starts the checkout, the payment succeeds at once, the mini-app
        // confirms the order and reports it.
        shopper.tapCheckout()
        val payments = AppHarness.visibleFragments(shopper.home).filterIsInstance<app.checkout.payment.PaymentsFragment>().single()
        shopper.startCheckoutOnBackend(payments.initialProps.getString("stateToken"))
        val orderId = shopper.backend.ordersOf(shopper.userId).single()
        val confirmed = JsonParser.parseString(shopper.post(shopper.userId, "cart/checkout/order/$orderId/confirm")).asJsonObject
        val deliverySlot = confirmed.getAsJsonObject("delivery_slot")
        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.paymentsapi.ern.api.event.onCheckoutSuccess",
            Bundle().apply {
                putString("orderId", orderId)
                putString("transactionId", "tr-$orderId")
                putBundle("deliverySlot", Bundle().apply {
                    putString("slotId", deliverySlot["slot_id"].asString)
                    putString("windowStart", deliverySlot["window_start"].asString)
                    putString("windowEnd", deliverySlot["window_end"].asString)
                })
            },
        )
        harness.settle()
        assertTrue(AppHarness.visibleFragments(shopper.home).none { it is app.checkout.payment.CheckoutPaymentFragment })

        val confirmation = harness.followStartedActivityUnsettled()
        // The host's part: Robolectric's frames never end while a ScrollView fades its scroll bars.
        fun scrollViews(v: View): List<android.widget.ScrollView> = (v as? android.widget.ScrollView)?.let { listOf(it) }
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { scrollViews(g.getChildAt(it)) } } ?: emptyList()
        scrollViews(confirmation!!.window.decorView).forEach { it.isVerticalScrollBarEnabled = false }
        harness.settle()
        assertTrue(confirmation is OrderConfirmationActivity)
        val screen = confirmation!!.window.decorView
        val start = OffsetDateTime.parse(deliverySlot["window_start"].asString)
        val day = start.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.ENGLISH)
        val hour = start.hour
        assertEquals("See you $day Anna!", screen.findViewById<android.widget.TextView>(R.id.tv_order_confirmation_title).text.toString())
        assertEquals(
            String.format(Locale.ROOT, "Between %02d:00 and %02d:00", hour, hour + 1),
            screen.findViewById<android.widget.TextView>(R.id.tv_order_confirmation_subtitle).text.toString(),
        )
        // The confirmation message the backend posted for the order is rendered.
        val message = screen.findViewById<View>(R.id.view_order_confirmation_message)
        assertTrue(message.isShown)
        val pml = AppHarness.visibleFragments(confirmation).let { _ ->
            fun find(v: View): ReactRootView? = v as? ReactRootView
                ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            find(message)!!.appProperties!!.getString("pml")!!
        }
        assertTrue(pml, pml.contains("Thank you for your order"))

        // It asks once, in its own words, for the notification permission; "Allow" asks Android.
        val prompt = Shopper.dialogs(confirmation).single()
        assertEquals(listOf("Stay up to date", "Allow notifications to hear when your groceries are on their way."), Shopper.texts(prompt).take(2))
        Shopper.tap(harness, prompt, R.id.dialog_positive_button)
        assertEquals(listOf(android.Manifest.permission.POST_NOTIFICATIONS), shadowOf(confirmation).lastRequestedPermission?.requestedPermissions?.toList())
        harness.leave(confirmation)
        harness.comeBack(confirmation)
        assertTrue(Shopper.dialogs(confirmation).isEmpty())

        // Add to calendar hands the delivery window to the calendar app.
        screen.findViewById<View>(R.id.btn_add_to_calendar).performClick()
        harness.settle()
        val calendar = shadowOf(harness.app).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, calendar.action)
        // The slot's wall-clock window, as the app shows it.
        assertEquals(start.toLocalDateTime().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))

        // Close goes back to the home.
        screen.findViewById<View>(R.id.btn_close).performClick()
        harness.settle()
        val home = shadowOf(harness.app).nextStartedActivity
        assertEquals(TabNavigationActivity::class.java.name, home.component!!.className)
    }
}
