package com.raltarel.android.push

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import backend.Household
import com.google.firebase.messaging.FcmBroadcastProcessor
import com.raltarel.android.R
import com.raltarel.android.modules.basket.ui.BasketFragment
import com.raltarel.android.ui.activity.SplashActivity
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness

/**
 * Push messages as Firebase hands them to the app's messaging service, the notifications the app
 * posts for them, and the screens their taps open; Braze's pushes; the push token on the backend.
 */
@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    private var harness: AppHarness? = null

    @After
    fun stop() {
        harness?.shutdown()
    }

    private fun customer(consents: Map<String, Boolean> = emptyMap()): Pair<AppHarness, String> {
        val h = AppHarness().also { harness = it }
        val user = h.signIn(h.backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = true, consentDecisions = consents))
        return h to user
    }

    private fun notificationManager(h: AppHarness) = h.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun notifications(h: AppHarness): List<Notification> = shadowOf(notificationManager(h)).allNotifications

    private fun title(n: Notification) = n.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()

    private fun text(n: Notification) = n.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()

    /** Runs the app's messaging service on the MESSAGING_EVENT Firebase started it with. */
    private fun runStartedMessagingService(h: AppHarness) {
        var started: Intent? = null
        assertTrue("messaging service started", h.settleUntil(5_000) {
            started = generateSequence { shadowOf(h.app).nextStartedService }
                .firstOrNull { it.action == "com.google.firebase.MESSAGING_EVENT" }
            started != null
        })
        Robolectric.buildService(PicnicGcmListenerService::class.java, started).create().startCommand(0, 1)
    }

    /**
     * Delivers a push as Play services does: the RECEIVE broadcast to Firebase's receiver (high
     * priority, so Firebase starts the messaging service), then the started service runs.
     */
    private fun deliver(h: AppHarness, data: Map<String, String>) {
        val intent = Intent("com.google.android.c2dm.intent.RECEIVE").apply {
            setPackage(h.app.packageName)
            addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
            data.forEach { (k, v) -> putExtra(k, v) }
        }
        h.app.sendBroadcast(intent)
        runStartedMessagingService(h)
    }

    /** Firebase's token store holding a current token (what Firebase keeps after fetching one). */
    private fun storeFirebaseToken(h: AppHarness, token: String) {
        val versionCode = h.app.packageManager.getPackageInfo(h.app.packageName, 0).versionCode.toString()
        val senderId = h.app.getString(R.string.gcm_defaultSenderId)
        val json = JSONObject().put("token", token).put("appVersion", versionCode).put("timestamp", System.currentTimeMillis())
        h.app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
            .putString("|T|$senderId|*", json.toString()).commit()
    }

    private fun tap(h: AppHarness, n: Notification): Activity? {
        n.contentIntent.send()
        return h.followStartedActivity()
    }

    /** The launch a notification's tap started runs through start-up into the home. */
    private fun homeAfter(h: AppHarness, splash: Activity?): TabNavigationActivity {
        assertTrue("splash: $splash", splash is SplashActivity)
        val home = h.followStartedActivity()
        assertTrue("home: $home", home is TabNavigationActivity)
        return home as TabNavigationActivity
    }

    @Test
    fun textPushShowsANotificationWhoseTapOpensItsLink() {
        val (h, _) = customer()
        deliver(h, mapOf("type" to "text-push", "title" to "Your order", "message" to "Sam is on his way", "deeplink" to "shopapp://basket", "google.message_id" to "m-1"))
        assertTrue(h.settleUntil { notifications(h).isNotEmpty() })

        val n = notifications(h).single()
        assertEquals("Your order", title(n))
        assertEquals("Sam is on his way", text(n))
        assertEquals("main", n.channelId)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notificationManager(h).getNotificationChannel("main").importance)

        val splash = tap(h, n)
        assertEquals("shopapp://basket", splash?.intent?.dataString)
        val home = homeAfter(h, splash)
        assertTrue(h.settleUntil { AppHarness.visibleFragments(home).any { it is BasketFragment } })
    }

    @Test
    fun pushesWithoutTextOrOfContentShowNothing() {
        val (h, _) = customer()
        deliver(h, mapOf("type" to "text-push", "title" to "Empty", "google.message_id" to "m-2"))
        deliver(h, mapOf("type" to "content-push", "message" to "Content update", "google.message_id" to "m-3"))
        // A later push shows, so the two before it were handled (and showed nothing).
        deliver(h, mapOf("type" to "TEXT-PUSH", "message" to "Last one", "google.message_id" to "m-4"))
        assertTrue(h.settleUntil { notifications(h).isNotEmpty() })
        h.settle(10)
        assertEquals(listOf("Last one"), notifications(h).map { text(it) })
        // Without a title the app's name heads it.
        assertEquals(h.app.getString(R.string.app_name), title(notifications(h).single()))
    }

    @Test
    fun eachPushGetsItsOwnNotificationAndTap() {
        val (h, _) = customer()
        deliver(h, mapOf("type" to "text-push", "message" to "First", "deeplink" to "shopapp://basket", "google.message_id" to "m-5"))
        deliver(h, mapOf("type" to "text-push", "message" to "Second", "deeplink" to "shopapp://search?query=milk", "google.message_id" to "m-6"))
        assertTrue(h.settleUntil { notifications(h).size == 2 })
        val byText = notifications(h).associateBy { text(it) }
        assertEquals("shopapp://basket", shadowOf(byText["First"]!!.contentIntent).savedIntent.dataString)
        assertEquals("shopapp://search?query=milk", shadowOf(byText["Second"]!!.contentIntent).savedIntent.dataString)
    }

    @Test
    fun notificationMessageWhileTheAppIsOpenShowsItsBodyUnderTheAppName() {
        val (h, _) = customer()
        homeAfter(h, h.launch())
        deliver(h, mapOf("gcm.n.e" to "1", "gcm.notification.title" to "Hello", "gcm.notification.body" to "Fresh bread today", "google.message_id" to "m-7"))
        assertTrue(h.settleUntil { notifications(h).isNotEmpty() })
        val n = notifications(h).single()
        assertEquals(h.app.getString(R.string.app_name), title(n))
        assertEquals("Fresh bread today", text(n))
        // Its tap opens the app as it is: no link.
        val tapIntent = shadowOf(n.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, tapIntent.component?.className)
        assertNull(tapIntent.data)
    }

    @Test
    fun brazePushIsLeftToBrazeAndItsTapOpensItsLinkInTheApp() {
        val (h, _) = customer(mapOf("MISC_COMMERCIAL_ADS" to true))
        // The customer's answer comes before the start-up configuration's: the app turns Braze off
        // and wipes its data (its configuration too) when that configuration comes with no customer
        // known yet, and Braze then stays off for the rest of that run.
        h.backend.slowPaths["bootstrap"] = 500
        val splash = h.launch()
        h.settleUntil { shadowOf(h.app).peekNextStartedActivity() != null }
        homeAfter(h, splash)
        deliver(h, mapOf("_ab" to "true", "t" to "This week", "a" to "New offers for you", "uri" to "shopapp://basket", "google.message_id" to "m-8"))
        assertTrue(h.settleUntil { notifications(h).isNotEmpty() })
        h.settle(10)
        // Braze posted it; the app's own notification code did not add one.
        val n = notifications(h).single()
        assertEquals("This week", title(n))
        assertEquals("New offers for you", text(n))

        // The tap goes through Braze's trampoline and receiver to the app's link handler.
        tap(h, n)
        var splashIntent: Intent? = null
        assertTrue(h.settleUntil {
            splashIntent = shadowOf(h.app).peekNextStartedActivity()
            splashIntent?.component?.className == SplashActivity::class.java.name
        })
        assertEquals("shopapp://basket", splashIntent?.dataString)
    }

    @Test
    fun pushTokenIsRegisteredOnTheBackendAtStartAndWhenFirebaseRenewsIt() {
        val (h, user) = customer()
        storeFirebaseToken(h, "token-1")
        homeAfter(h, h.launch())
        assertTrue(h.settleUntil { h.backend.pushTokens(user).values.toList() == listOf("token-1") })

        storeFirebaseToken(h, "token-2")
        FcmBroadcastProcessor(h.app).process(
            Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-2").addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
        )
        runStartedMessagingService(h)
        // The same device: its token is replaced.
        assertTrue(h.settleUntil { h.backend.pushTokens(user).values.toList() == listOf("token-2") })
    }
}
