package com.raltarel.android.ui.feature.checkout.finished

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.provider.CalendarContract
import android.view.View
import android.widget.Button
import android.widget.TextView
import account.ServiceRegistry
import com.raltarel.android.R
import com.raltarel.android.modules.payments.models.CheckoutConfirmation
import com.raltarel.android.model.slot.DeliverySlot
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness

/**
 * The older checkout's finished order (CheckoutFinishedActivity with its fragment): the confirmed
 * slot as title and time window, adding it to the calendar only when a calendar app takes it, and
 * the backend's targeted content for the order confirmation (the invite offer, then a thank-you
 * text whose actions lead back to the store).
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutFinishedTest {
    private val h = AppHarness()
    private val start = ZonedDateTime.now().plusDays(3).withHour(17).truncatedTo(ChronoUnit.HOURS)

    @After
    fun stop() {
        h.shutdown()
    }

    private fun open(): Activity {
        val iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
        val slot = DeliverySlot("slot-1", start.format(iso), start.plusHours(1).format(iso), start.minusDays(1).format(iso), true)
        val confirmation = CheckoutConfirmation("order-1", slot)
        return h.start(CheckoutFinishedActivity.builder(h.app, confirmation).build())
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheSlotAndInviteOfferAndAddsToTheCalendarOnlyWhenAnAppTakesIt() {
        val user = h.signIn()
        val screen = open()
        val day = start.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.ENGLISH)
        assertTrue(h.settleUntil { text(screen, R.id.txt_finished_order_title) == "See you $day Anna!" })
        assertEquals("Between 17:00 and 18:00", text(screen, R.id.txt_finished_order_message))
        assertTrue(h.settleUntil { screen.findViewById<TextView>(R.id.txt_mgm_content_code)?.text?.toString() == h.backend.inviteCodeOf(user) })
        assertEquals("Give your friends €10 off their first order", text(screen, R.id.txt_mgm_content_title))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.btn_go_to_mystore).visibility)

        // No calendar app: the tap does nothing.
        screen.findViewById<View>(R.id.add_to_cal).performClick()
        h.settle()
        assertNull(shadowOf(h.app).nextStartedActivity)

        // With one, the slot's window goes to it.
        val calendarApp = ComponentName("com.example.calendar", "com.example.calendar.EditEvent")
        shadowOf(h.app.packageManager).apply {
            addActivityIfNotPresent(calendarApp)
            addIntentFilterForActivity(calendarApp, IntentFilter(Intent.ACTION_INSERT).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("vnd.android.cursor.item/event") })
        }
        screen.findViewById<View>(R.id.txt_finished_order_message).performClick()
        h.settle()
        val calendar = shadowOf(h.app).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, calendar.action)
        assertEquals(start.toInstant().toEpochMilli(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
        assertEquals(start.plusHours(1).toInstant().toEpochMilli(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))
    }

    @Test
    fun afterAnInviteTheThankYouTextLeadsBackToTheStore() {
        val user = h.signIn()
        ServiceRegistry.inviteService.shareMessage(mapOf("invite_code" to h.backend.inviteCodeOf(user), "message" to "Join me")).blockingGet()
        val screen = open()
        assertTrue(h.settleUntil { screen.findViewById<TextView>(R.id.txt_templated_content)?.text?.toString() == "You invited 1 friend(s). Thank you!" })
        val actions = screen.findViewById<android.view.ViewGroup>(R.id.vg_templated_actions)
        assertEquals(listOf("To the store", "Done"), (0 until actions.childCount).map { (actions.getChildAt(it) as Button).text.toString() })

        // "Done" ends the content; the store button shows instead and opens the home.
        actions.getChildAt(1).performClick()
        assertEquals(0, screen.findViewById<android.view.ViewGroup>(R.id.vg_finished_order_flex_content).childCount)
        val storeButton = screen.findViewById<View>(R.id.btn_go_to_mystore)
        assertEquals(View.VISIBLE, storeButton.visibility)
        storeButton.performClick()
        h.settle()
        assertEquals(TabNavigationActivity::class.java.name, shadowOf(h.app).nextStartedActivity.component!!.className)
    }
}
