package com.raltarel.android.ui.feature.maintenance

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jakewharton.processphoenix.ProcessPhoenix
import com.raltarel.android.R
import com.raltarel.android.ui.activity.SplashActivity
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness

/**
 * The backend answers every call with MAINTENANCE_PAGE while it is down for maintenance: the app
 * replaces whatever it shows with the maintenance screen, whose retry restarts the app.
 */
@RunWith(RobolectricTestRunner::class)
class MaintenanceTest {
    private lateinit var h: AppHarness

    @After
    fun stop() {
        h.shutdown()
    }

    private fun signedInCustomer() {
        h = AppHarness()
        h.signIn(h.backend.addUser(household = backend.Household(2, 0, 0, 0), generalConsentDeclared = true))
    }

    private fun startedIntents(): List<Intent> =
        generateSequence { shadowOf(h.app as Application).nextStartedActivity }.toList()

    private fun launchIntoMaintenance(): Activity {
        h.launch()
        val screen = h.followStartedActivity()
        assertTrue(screen.toString(), screen is MaintenanceActivity)
        return screen!!
    }

    private fun Activity.retryButton(): TextView = findViewById(R.id.generic_error_retry_button)

    @Test
    fun maintenanceShowsTheBackendsMessageAndRetryRestartsTheApp() {
        signedInCustomer()
        h.backend.setMaintenance(true, title = "Closed for works", message = "We are back at noon.")

        val screen = launchIntoMaintenance()
        val texts = AppHarness.texts(screen.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Closed for works", "We are back at noon.")))
        assertEquals(View.VISIBLE, screen.retryButton().visibility)

        h.backend.setMaintenance(false)
        screen.retryButton().performClick()
        h.settle()

        // ProcessPhoenix ends the process in its own activity (not started here); it carries the
        // app's start screen for the new process.
        val restart = startedIntents().single { it.component?.className == ProcessPhoenix::class.java.name }
        val next = restart.getParcelableArrayListExtra<Intent>("phoenix_restart_intents")!!.single()
        assertEquals(SplashActivity::class.java.name, next.component?.className)
        h.start(next)
        assertTrue(h.followStartedActivity() is TabNavigationActivity)
    }

    @Test
    fun maintenanceWhileShoppingReplacesTheAppsScreens() {
        signedInCustomer()
        h.launch()
        val home = h.followStartedActivity()!!
        h.backend.setMaintenance(true)

        home.findViewById<ViewGroup>(R.id.tab_container).getChildAt(2).performClick()
        h.settle()

        val maintenance = startedIntents().single()
        assertEquals(MaintenanceActivity::class.java.name, maintenance.component?.className)
        // A new task in place of the old one: back cannot lead into the app.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, maintenance.flags and (Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        assertTrue(home.isFinishing)
    }

    @Test
    fun retryDuringMaintenanceOpensNoSecondMaintenanceScreen() {
        signedInCustomer()
        h.backend.setMaintenance(true)
        val screen = launchIntoMaintenance()

        screen.retryButton().performClick()
        h.settle()

        assertTrue(h.backend.requests.last().endsWith("/bootstrap"))
        assertTrue(startedIntents().none { it.component?.className == MaintenanceActivity::class.java.name })
        assertTrue(!screen.isFinishing)
    }

    @Test
    fun maintenanceWithoutRetryOffersNoRetry() {
        signedInCustomer()
        h.backend.setMaintenance(true, retryButton = false)

        val screen = launchIntoMaintenance()

        assertEquals(View.GONE, screen.retryButton().visibility)
    }
}
