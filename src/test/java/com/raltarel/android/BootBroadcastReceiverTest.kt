package com.raltarel.android

import android.app.AlarmManager
import android.content.Intent
import backend.Household
import com.raltarel.android.modules.profile.ProfileCustomer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import testsupport.AppHarness
import java.util.Calendar

/**
 * Alarms do not survive a reboot: when the device has started, BootBroadcastReceiver sets the
 * grocery reminder alarms again from the reminders saved on the backend.
 */
@RunWith(RobolectricTestRunner::class)
class BootBroadcastReceiverTest {
    private val h = AppHarness()

    @After
    fun stop() = h.shutdown()

    private val alarms: ShadowAlarmManager
        get() = shadowOf(h.app.getSystemService(AlarmManager::class.java))

    private fun customerWithReminders(days: List<String>, hour: Int, minute: Int) {
        val user = h.backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = true)
        if (days.isNotEmpty()) ProfileCustomer(h).saveReminders(user, days, hour, minute)
        h.signIn(user)
    }

    /** The system's broadcast once the device has started. */
    private fun deviceStarted() {
        h.app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(h.app.packageName))
        assertTrue(h.settleUntil { h.backend.requests.contains("GET /api/15/reminders") })
        h.settle()
    }

    @Test
    fun afterARebootTheReminderAlarmsAreSetAgain() {
        customerWithReminders(listOf("MONDAY", "THURSDAY"), 8, 30)
        deviceStarted()

        val now = System.currentTimeMillis()
        val set = alarms.scheduledAlarms
        assertEquals(2, set.size)
        val days = set.map { alarm ->
            assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.interval)
            assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + 7 * AlarmManager.INTERVAL_DAY)
            assertEquals("com.raltarel.android.AlarmReceiver", shadowOf(alarm.operation).savedIntent.component?.className)
            val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
            assertEquals(listOf(8, 30), listOf(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)))
            at.get(Calendar.DAY_OF_WEEK)
        }
        assertEquals(setOf(Calendar.MONDAY, Calendar.THURSDAY), days.toSet())
    }

    @Test
    fun withoutRemindersNoAlarmIsSet() {
        customerWithReminders(emptyList(), 0, 0)
        deviceStarted()
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }
}
