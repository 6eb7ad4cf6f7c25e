package com.raltarel.android

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.core.app.NotificationCompat
import backend.Household
import com.raltarel.android.modules.profile.ProfileCustomer
import com.raltarel.android.ui.activity.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness

/**
 * The grocery reminder alarm: when one of the weekly alarms set for the reminder goes off, the
 * system hands its broadcast to AlarmReceiver, which posts the reminder notification.
 */
@RunWith(RobolectricTestRunner::class)
class AlarmReceiverTest {
    private val h = AppHarness()

    @After
    fun stop() = h.shutdown()

    private fun customer(featureToggles: List<String> = listOf(REMINDER_FLAG)): String {
        shadowOf(h.app).grantPermissions(POST_NOTIFICATIONS)
        val user = h.backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = true)
        h.backend.setFeatureToggles(user, featureToggles)
        return h.signIn(user)
    }

    /** What the system does when the alarm AlarmScheduler set goes off. */
    private fun alarmGoesOff() {
        h.app.sendBroadcast(Intent().setClassName(h.app, "com.raltarel.android.AlarmReceiver"))
        h.settle()
    }

    private fun notifications(): List<Notification> =
        shadowOf(h.app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun reminderAlarmPostsTheReminderNotification() {
        // The app is not running: the alarm starts it, and the user is fetched first.
        customer()
        alarmGoesOff()

        assertTrue(h.settleUntil { notifications().isNotEmpty() })
        val notification = notifications().single()
        assertEquals("Groceries", notification.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString())
        assertEquals(
            "Anna, time to fill your basket for your next delivery!",
            notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString()
        )
        // Tapping it opens the app at its start.
        val tap = shadowOf(notification.contentIntent)
        assertTrue(tap.isActivityIntent)
        assertEquals(SplashActivity::class.java.name, tap.savedIntent.component?.className)
    }

    @Test
    fun alarmWhileTheAppRunsPostsTheReminderAtOnce() {
        shadowOf(h.app).grantPermissions(POST_NOTIFICATIONS)
        ProfileCustomer(h).openHome(listOf(REMINDER_FLAG))
        val userFetches = h.backend.requests.count { it == "GET /api/15/user" }

        alarmGoesOff()
        assertEquals(1, notifications().size)
        // The customer the app holds is used: it is not fetched again.
        assertEquals(userFetches, h.backend.requests.count { it == "GET /api/15/user" })
    }

    @Test
    fun noReminderNotificationWhenTheFeatureIsOff() {
        customer(featureToggles = emptyList())
        alarmGoesOff()
        assertTrue(h.settleUntil { h.backend.requests.contains("GET /api/15/user") })
        h.settle()
        assertTrue(notifications().isEmpty())
    }

    private companion object {
        const val REMINDER_FLAG = "LOCAL_PICNIC_REMINDER_NOTIFICATION"
    }
}
