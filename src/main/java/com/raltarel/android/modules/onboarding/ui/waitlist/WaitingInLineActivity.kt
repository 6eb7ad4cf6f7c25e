/*
 * Hosts the waitlist flow. After dependency injection it finds the NavHostFragment in its layout,
 * builds a WaitlistNavigator around it, and asks that navigator to open the waitlist screen with
 * the intro flag and wave id read from the launch intent. A later intent delivered to the running
 * activity reopens the screen with that intent's extras. The navigator also serves as the
 * activity's router and decides whether back presses are consumed.
 */
package com.raltarel.android.modules.onboarding.ui.waitlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import app.analytics2.AnalyticsTracker
import app.cart4.SessionCoordinator
import app.descriptor.ScreenDescriptor
import app.instance.InstanceHolder
import app.navigation.WaitlistNavigator
import com.raltarel.android.R
import com.raltarel.android.ui.activity.BaseActivity
import extensions.ActivityUtils

/**
 * The host activity for the waitlist screen.
 */
class WaitingInLineActivity : BaseActivity() {

    /**
     * Both lateinit fields are filled by the injection call in onCreate, so that call must run
     * before the navigator is built, or reading them throws UninitializedPropertyAccessException.
     */
    lateinit var storeAccessInteractor: SessionCoordinator
    lateinit var analyticsHelper: AnalyticsTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        InstanceHolder.getInstance().injectWaitingInLineActivity(this)

        // Without a NavHostFragment under R.id.nav_host_fragment, onCreate throws and the
        // activity cannot start.
        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as? NavHostFragment
            ?: throw Exception("Activity doesn't have a NavHostFragment")

        waitlistController =
            WaitlistNavigator(storeAccessInteractor, analyticsHelper, navHostFragment)

        val showIntro: Boolean = intent.getBooleanExtra(WAITLIST_SHOW_INTRO_EXTRA, false)
        val softenerWaveId: String? = intent.getStringExtra(WAIT_SOFTENER_WAVE_ID_EXTRA)

        waitlistController?.openWaitlistFragment(showIntro, softenerWaveId)

        ActivityUtils.setFullscreenLayout(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent return this new intent rather than the one the
        // activity was launched with.
        setIntent(intent)

        val showIntro: Boolean = intent.getBooleanExtra(WAITLIST_SHOW_INTRO_EXTRA, false)
        val softenerWaveId: String? = intent.getStringExtra(WAIT_SOFTENER_WAVE_ID_EXTRA)

        waitlistController?.openWaitlistFragment(showIntro, softenerWaveId)
    }

    override val router: WaitlistNavigator?
        get() = waitlistController

    override val screenDescriptor: ScreenDescriptor?
        get() = null

    override val layoutResId: Int
        get() = R.layout.activity_waiting_in_line

    private var waitlistController: WaitlistNavigator? = null

    override fun onBackPressed() {
        val waitlistController = waitlistController
        // While the navigator is active, the press is swallowed here without calling super.
        // Otherwise finishAffinity closes this activity and any activities below it in the task
        // that share its affinity.
        if (waitlistController != null && waitlistController.isActive) {
            // Handled by the controller
        } else {
            finishAffinity()
        }
    }

    companion object {

        private const val WAITLIST_SHOW_INTRO_EXTRA = "extra_should_show_intro"
        private const val WAIT_SOFTENER_WAVE_ID_EXTRA = "extra_wait_softener_wave_id"

        fun createIntent(
            context: Context,
            shouldShowWaitlistIntro: Boolean = false,
            waitSoftenerWaveId: String? = null,
        ): Intent =
            Intent(context, WaitingInLineActivity::class.java).apply {
                putExtra(WAITLIST_SHOW_INTRO_EXTRA, shouldShowWaitlistIntro)
                // A null wave id is still stored, and getStringExtra then returns null; an intent
                // lacking the intro extra reads it as false.
                putExtra(WAIT_SOFTENER_WAVE_ID_EXTRA, waitSoftenerWaveId)
            }
    }
}
