package com.raltarel.android.modules.profile.ui.reminder

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.app.AlarmManager
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import backend.StoredReminder
import com.raltarel.android.R
import com.raltarel.android.modules.profile.ProfileCustomer
import com.raltarel.android.modules.profile.ui.ProfileFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import testsupport.AppHarness
import java.util.Calendar

/**
 * The grocery reminder of the profile: the days and time saved on the backend and the weekly
 * alarms set on the device for them.
 */
@RunWith(RobolectricTestRunner::class)
class GroceryReminderTest {
    private val h = AppHarness()
    private val customer = ProfileCustomer(h)

    @After
    fun stop() = h.shutdown()

    private val alarms: ShadowAlarmManager
        get() = shadowOf(h.app.getSystemService(AlarmManager::class.java))

    /** The profile opened from the home, its mini-app's reminder row tapped. */
    private fun openReminder(
        notificationsAllowed: Boolean = true,
        setUp: (String) -> Unit = {},
    ): Activity {
        if (notificationsAllowed) shadowOf(h.app).grantPermissions(POST_NOTIFICATIONS)
        val profile = customer.openProfile(setUp = setUp)
        customer.navigate("REMINDER")
        assertNotNull(customer.shown<GroceryReminderFragment>(profile))
        return profile
    }

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        h.settle()
    }

    private fun selectedDays(activity: Activity): List<String> =
        listOf(R.id.btn_monday to "MONDAY", R.id.btn_tuesday to "TUESDAY", R.id.btn_wednesday to "WEDNESDAY",
            R.id.btn_thursday to "THURSDAY", R.id.btn_friday to "FRIDAY", R.id.btn_saturday to "SATURDAY",
            R.id.btn_sunday to "SUNDAY")
            .filter { (id, _) -> activity.findViewById<View>(id).isSelected }.map { it.second }

    private fun pickTime(activity: Activity, hour: Int, minute: Int) {
        click(activity, R.id.btn_picker)
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(hour, minute)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        h.settle()
    }

    private fun successDialog(activity: Activity) =
        customer.shown<GroceryReminderFragment>(activity)?.childFragmentManager?.findFragmentByTag("grocery_reminder_success")

    private fun dialogTexts() = AppHarness.texts(ShadowDialog.getLatestDialog().window!!.decorView)

    @Test
    fun reminderSavedWithItsDaysAndTimeSetsWeeklyAlarms() {
        val profile = openReminder()
        assertTrue(AppHarness.texts(profile.window.decorView).contains("Grocery reminder"))

        click(profile, R.id.btn_monday)
        click(profile, R.id.btn_friday)
        pickTime(profile, 7, 30)
        assertEquals("07:30", profile.findViewById<TextView>(R.id.btn_picker).text.toString())
        click(profile, R.id.btn_save)

        assertEquals(
            listOf(StoredReminder("MONDAY", listOf(7, 30)), StoredReminder("FRIDAY", listOf(7, 30))),
            h.backend.reminders(customer.userId)
        )
        // One weekly alarm a day, at the next Monday and Friday 07:30, each firing the reminder.
        val now = System.currentTimeMillis()
        val set = alarms.scheduledAlarms
        assertEquals(2, set.size)
        val days = set.map { alarm ->
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
            assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.interval)
            assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + 7 * AlarmManager.INTERVAL_DAY)
            assertEquals("com.raltarel.android.AlarmReceiver", shadowOf(alarm.operation).savedIntent.component?.className)
            val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
            assertEquals(7, at.get(Calendar.HOUR_OF_DAY))
            assertEquals(30, at.get(Calendar.MINUTE))
            at.get(Calendar.DAY_OF_WEEK)
        }
        assertEquals(setOf(Calendar.MONDAY, Calendar.FRIDAY), days.toSet())

        // The confirmation closes the screen.
        assertNotNull(successDialog(profile))
        assertTrue(dialogTexts().containsAll(listOf("Reminder set", "OK")))
        ShadowDialog.getLatestDialog().dismiss()
        h.settle()
        assertNotNull(customer.shown<ProfileFragment>(profile))
    }

    @Test
    fun savedReminderIsShownAndTurningItOffClearsItAndTheAlarms() {
        val profile = openReminder()
        click(profile, R.id.btn_tuesday)
        click(profile, R.id.btn_saturday)
        pickTime(profile, 18, 15)
        click(profile, R.id.btn_save)
        assertEquals(2, alarms.scheduledAlarms.size)
        ShadowDialog.getLatestDialog().dismiss()
        h.settle()

        customer.navigate("REMINDER")
        assertEquals(listOf("TUESDAY", "SATURDAY"), selectedDays(profile))
        assertEquals("18:15", profile.findViewById<TextView>(R.id.btn_picker).text.toString())
        val turnOff = profile.findViewById<TextView>(R.id.tv_turn_off)
        assertTrue(turnOff.isShown)

        turnOff.performClick()
        h.settle()
        assertEquals(emptyList<StoredReminder>(), h.backend.reminders(customer.userId))
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertNotNull(customer.shown<ProfileFragment>(profile))
    }

    @Test
    fun withoutRemindersNoDayIsChosenAndTheTimeIsEightPm() {
        val profile = openReminder()
        assertEquals(emptyList<String>(), selectedDays(profile))
        assertEquals("20:00", profile.findViewById<TextView>(R.id.btn_picker).text.toString())
        assertFalse(profile.findViewById<View>(R.id.tv_turn_off).isShown)
    }

    @Test
    fun savingUnchangedRemindersClosesWithoutSending() {
        val profile = openReminder { customer.saveReminders(it, listOf("WEDNESDAY"), 9, 0) }
        assertEquals(listOf("WEDNESDAY"), selectedDays(profile))

        val saves = h.backend.requests.count { it == "PUT /api/15/reminders" }
        click(profile, R.id.btn_save)
        assertNotNull(customer.shown<ProfileFragment>(profile))
        assertEquals(saves, h.backend.requests.count { it == "PUT /api/15/reminders" })
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun savingAsksForTheNotificationPermissionFirst() {
        val profile = openReminder(notificationsAllowed = false)
        click(profile, R.id.btn_thursday)

        // Declined: nothing is saved and the screen stays.
        click(profile, R.id.btn_save)
        assertTrue(dialogTexts().containsAll(listOf("Allow notifications?", "Allow", "Not now")))
        answerPermission(profile, granted = false)
        assertTrue(h.backend.reminders(customer.userId).isEmpty())
        assertNotNull(customer.shown<GroceryReminderFragment>(profile))

        // Allowed: the reminder is saved.
        click(profile, R.id.btn_save)
        answerPermission(profile, granted = true)
        assertEquals(listOf(StoredReminder("THURSDAY", listOf(20, 0))), h.backend.reminders(customer.userId))
        assertEquals(1, alarms.scheduledAlarms.size)
    }

    /** Taps "Allow" in the explanation, then answers the system prompt. */
    private fun answerPermission(activity: Activity, granted: Boolean) {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_positive_button).performClick()
        h.settle()
        val request = shadowOf(activity).lastRequestedPermission
        assertNotNull(request)
        assertTrue(request.requestedPermissions.contains(POST_NOTIFICATIONS))
        if (granted) shadowOf(h.app).grantPermissions(POST_NOTIFICATIONS) else shadowOf(h.app).denyPermissions(POST_NOTIFICATIONS)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        h.settle()
    }
}
