/*
 * Shows the waiting-list flow inside a NavHostFragment, set up from a WaitListInfo and two
 * optional extras carried in the intent. onCreate reads the extras, builds a WaitingListPresenter
 * over the nav host and calls setup on it. onNewIntent runs setup again with the new extras on the
 * existing presenter. Intents should come from buildIntent, because the extra keys are private.
 */
package com.raltarel.android.ui.feature.onboarding.waitinglist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.fragment.NavHostFragment
import com.raltarel.android.R
import com.raltarel.android.analytics.AnalyticsHelper
import com.raltarel.android.analytics.event.AnalyticsEvent
import com.raltarel.android.configuration.AppConfiguration
import com.raltarel.android.interactor.StoreAccessInteractor
import com.raltarel.android.model.WaitListInfo
import com.raltarel.android.presentation.navigation.WaitingListPresenter
import com.raltarel.android.ui.activity.BaseActivity
import com.raltarel.android.util.ErrorReporter

class WaitingInLineActivity : BaseActivity() {

    lateinit var storeAccessInteractor: StoreAccessInteractor
    lateinit var analyticsHelper: AnalyticsHelper
    /**
     * Stays null when onCreate finishes early, so waitingListView then returns null and presenter
     * calls are skipped.
     */
    private var presenter: WaitingListPresenter? = null

    override val analyticsScreen: AnalyticsEvent?
        get() = null

    override val waitingListView: WaitingListPresenter?
        get() = presenter

    override val layoutResource: Int
        get() = R.layout.activity_waiting_in_line

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppConfiguration.AppComponent.get().inject(this)

        val errorInfo = intent.getParcelableExtra<Parcelable>(EXTRA_WAITLIST_ERROR) as? WaitListInfo
        // Without a WaitListInfo the screen cannot be set up, so the problem is reported, the
        // activity finishes, and the early return leaves the presenter unbuilt.
        if (errorInfo == null) {
            ErrorReporter.report(
                IllegalArgumentException(
                    "Attempted to start WaitingInLineActivity with waitListInfo == null"
                )
            )
            finish()
            return
        }

        // The layout must host a NavHostFragment under this id, or onCreate throws.
        val navFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragmentContainer) as? NavHostFragment
                ?: throw Exception("Activity doesn't have a NavHostFragment")

        presenter = WaitingListPresenter(
            accessController,
            storeAccessInteractor,
            analyticsHelper,
            navFragment
        )

        val isAfterRegistration = intent.getBooleanExtra(EXTRA_AFTER_REGISTRATION, false)
        // Null when the extra is absent, or when buildIntent put it with its null default.
        val softenerWaveId: String? = intent.getStringExtra(EXTRA_WAIT_SOFTENER_WAVE_ID)

        presenter?.setup(errorInfo, isAfterRegistration, softenerWaveId)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Replacing the stored intent makes later reads of intent return these extras instead of
        // the ones from launch.
        setIntent(intent)

        val errorInfo = intent.getParcelableExtra<Parcelable>(EXTRA_WAITLIST_ERROR) as? WaitListInfo
        val firstPage = intent.getBooleanExtra(EXTRA_AFTER_REGISTRATION, false)
        val softenerWaveId: String? = intent.getStringExtra(EXTRA_WAIT_SOFTENER_WAVE_ID)

        // An intent without a WaitListInfo is ignored, and the presenter keeps its earlier setup.
        errorInfo ?: return
        presenter?.setup(errorInfo, firstPage, softenerWaveId)
    }

    // Leaving the waiting line closes the whole task.
    override fun onBackPressed() {
        finishAffinity()
    }

    companion object IntentFactory {
        private const val EXTRA_WAITLIST_ERROR = "extra_waitlist_error"
        private const val EXTRA_AFTER_REGISTRATION = "extra_after_registration"
        private const val EXTRA_WAIT_SOFTENER_WAVE_ID = "extra_wait_softener_wave_id"

        /**
         * Puts all three extras on the intent, including a null wave id by default. onCreate and
         * onNewIntent read them back under the same keys.
         */
        fun buildIntent(
            context: Context,
            waitlistInfo: WaitListInfo,
            afterRegistration: Boolean = false,
            softenerWaveId: String? = null
        ): Intent =
            Intent(context, WaitingInLineActivity::class.java).apply {
                putExtra(EXTRA_WAITLIST_ERROR, waitlistInfo)
                putExtra(EXTRA_AFTER_REGISTRATION, afterRegistration)
                putExtra(EXTRA_WAIT_SOFTENER_WAVE_ID, softenerWaveId)
            }
    }
}
