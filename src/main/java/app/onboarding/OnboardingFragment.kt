/*
 * Hosts the onboarding React Native mini app and links it to native navigation through the event
 * bridge. create passes a WaitlistState bundle as initial props. onCreate registers logout and
 * profile listeners and keeps their ids, which onDestroy passes back to unregister them before
 * dropping the listener. A logout event opens the logging-out screen and finishes the activity,
 * and a profile event calls Listener.onDismissed.
 */
package app.onboarding

import android.os.Bundle
import app.bridge2.EventBridgeRegistry
import com.raltarel.android.ui.activity.LoggingOutScreenActivity
import com.walmartlabs.electrode.reactnative.bridge.None
import com.walmartlabs.ern.container.ElectrodeMiniAppFragment
import extensions.startActivityAndFinish
import java.util.UUID

class OnboardingFragment : ElectrodeMiniAppFragment() {
    private var navigationSubscription: UUID? = null
    private var dismissSubscription: UUID? = null
    private var listener: Listener? = null
    private val events = EventBridgeRegistry.getBridge()

    companion object Factory {
        fun create(parameters: WaitlistState) = OnboardingFragment().apply {
            addInitialProps(parameters.toBundle())
        }
    }

    override fun getMiniAppName(): String {
        return "MideMexOnboardingMiniApp"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each id stored here is the one onDestroy hands back to the bridge, so the listeners live
        // from onCreate to onDestroy.
        navigationSubscription = events.registerLogoutListener { openLoggingOutScreen(it) }
        dismissSubscription = events.registerProfileListener { notifyListener(it) }
    }

    /**
     * Does nothing if the fragment is not attached to an activity.
     */
    private fun openLoggingOutScreen(none: None) = activity?.startActivityAndFinish(LoggingOutScreenActivity::class.java)

    /**
     * Does nothing when no listener is set or after onDestroy has cleared it.
     */
    private fun notifyListener(none: None) = listener?.onDismissed()

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()

        navigationSubscription?.let { events.unregisterLogoutListener(it) }
        dismissSubscription?.let { events.unregisterProfileListener(it) }
        listener = null
    }

    interface Listener {
        fun onDismissed()
    }
}
