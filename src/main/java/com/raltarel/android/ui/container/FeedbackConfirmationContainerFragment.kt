/*
 * Hosts the delivery-feedback mini app with a fixed route and the given state as initial props.
 * One event listener forwards to FeedbackConfirmationArgs.action. It is registered in newInstance
 * and removed in onDestroy through its stored id.
 */
package com.raltarel.android.ui.container

import androidx.core.os.bundleOf
import com.altenia.deliveryfeedback.api.bridge.DeliveryFeedbackApi
import com.walmartlabs.ern.container.miniapps.MideMexDeliveryFeedbackMiniAppFragment
import java.util.UUID

class FeedbackConfirmationContainerFragment : MideMexDeliveryFeedbackMiniAppFragment() {

    companion object {
        fun newInstance(parameters: FeedbackConfirmationArgs): FeedbackConfirmationContainerFragment {
            val fragment = FeedbackConfirmationContainerFragment()

            fragment.addInitialProps(
                bundleOf(
                    "route" to "FEEDBACK_CONFIRMATION",
                    "state" to parameters.state,
                )
            )

            fragment.subscribe(parameters)

            return fragment
        }
    }

    private val eventApi: DeliveryFeedbackApi.Events = DeliveryFeedbackApi.events()
    /**
     * Null until subscribe runs; onDestroy only removes a listener when this was set.
     */
    private var subscriptionId: UUID? = null

    override fun onDestroy() {
        super.onDestroy()

        subscriptionId?.let {
            eventApi.removeEventListener(it)
        }
    }

    private fun subscribe(parameters: FeedbackConfirmationArgs) {
        // The lambda captures the args, so they stay reachable until the listener is removed.
        subscriptionId = eventApi.addEventListener {
            parameters.action()
        }
    }
}
