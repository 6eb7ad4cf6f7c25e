/*
 * Hosts the onboarding mini-app and reacts to its logout bridge event by launching the logging-out
 * screen. The handler is registered in onCreate, and its id is kept so onDestroy can remove it.
 * Initial props come straight from the parameters bundle given to create.
 */
package com.raltarel.android.ui.container.onboarding

import android.os.Bundle

import com.bridge.onboarding.generated.api.OnboardingApi
import com.raltarel.android.ui.activity.LoggingOutScreenActivity
import com.raltarel.android.util.ActivityLauncher
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEventListener
import com.walmartlabs.electrode.reactnative.bridge.None
import com.walmartlabs.ern.container.miniapps.MideMexOnboardingMiniAppFragment

import java.util.UUID

class OnboardingContainerFragment : MideMexOnboardingMiniAppFragment() {

    private val events = OnboardingApi.events()
    /**
     * This stays null until onCreate, so removal in onDestroy is skipped if registration never
     * happened.
     */
    private var listenerId: UUID? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listenerId = events.addLogoutEventListener(ElectrodeBridgeEventListener<None> { onLogout(it) })
    }

    override fun onDestroy() {
        super.onDestroy()
        listenerId?.let { events.removeLogoutEventListener(it) }
    }

    private fun onLogout(none: None) {
        // The event can arrive while the fragment is detached, and with no activity to launch from
        // it simply returns.
        val activity = activity ?: return
        ActivityLauncher.launch(activity, LoggingOutScreenActivity::class.java)
    }

    companion object {
        fun create(parameters: OnboardingContainerParameters): OnboardingContainerFragment {
            return OnboardingContainerFragment().apply {
                addInitialProps(parameters.bundle)
            }
        }
    }
}
