/*
 * Hosts the delivery-feedback mini app on its resolution route, with the available options as
 * initial props. It wires the mini app to native code in two ways. An event listener calls
 * ResolutionContainerArgs.action. A request handler receives the option the mini app picked and
 * passes it to optionHandler. optionHandler reports back a ResultStatus, which sendResult turns
 * into a bridge reply. Both registrations are made in newInstance and undone in onDestroy.
 */
package com.raltarel.android.ui.container

import androidx.core.os.bundleOf
import com.altenia.deliveryfeedback.api.bridge.DeliveryFeedbackApi
import viewmodel.ResultStatus
import com.walmartlabs.electrode.reactnative.bridge.BridgeFailureMessage
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeRequestHandler
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeResponseListener
import com.walmartlabs.electrode.reactnative.bridge.None
import com.walmartlabs.electrode.reactnative.bridge.RequestHandlerHandle
import com.walmartlabs.ern.container.miniapps.MideMexDeliveryFeedbackMiniAppFragment
import java.util.UUID

class FeedbackResolutionContainerFragment : MideMexDeliveryFeedbackMiniAppFragment() {

    companion object {
        fun newInstance(parameters: ResolutionContainerArgs): FeedbackResolutionContainerFragment {
            val fragment = FeedbackResolutionContainerFragment()

            fragment.addInitialProps(
                bundleOf(
                    "route" to "FEEDBACK_RESOLUTION",
                    "availableOptions" to parameters.availableOptions,
                )
            )

            fragment.subscribe(parameters)

            return fragment
        }
    }

    private val eventApi: DeliveryFeedbackApi.Events = DeliveryFeedbackApi.events()
    private val requestApi: DeliveryFeedbackApi.Requests = DeliveryFeedbackApi.requests()
    private var subscriptionId: UUID? = null
    /**
     * Kept so the option request handler can be unregistered; it is unrelated to the event
     * listener id above.
     */
    private var requestHandle: RequestHandlerHandle? = null

    override fun onDestroy() {
        super.onDestroy()

        subscriptionId?.let {
            eventApi.removeEventListener(it)
        }

        // Unregistering stops further option requests from reaching optionHandler after the
        // fragment is gone.
        requestHandle?.unregister()
    }

    private fun subscribe(parameters: ResolutionContainerArgs) {
        subscriptionId = eventApi.addEventListener {
            parameters.action()
        }

        requestHandle = requestApi.registerOptionRequestHandler(object : ElectrodeBridgeRequestHandler<String?, None> {

            override fun onRequest(request: String?, responseListener: ElectrodeBridgeResponseListener<None>) {
                selectOption(request, responseListener)
            }

            fun selectOption(request: String?, responseListener: ElectrodeBridgeResponseListener<None>) {
                // A null option is ignored and the response listener is never called for that
                // request.
                request?.let {
                    parameters.optionHandler(it) { status ->
                        sendResult(status, responseListener)
                    }
                }
            }
        })
    }

    /**
     * Only ERROR and SUCCESS answer the request. For example, ERROR replies with a failure whose
     * code is "1" and message is "Error". Any other status sends nothing, so the request stays
     * unanswered unless optionHandler calls back again with one of those two.
     */
    private fun sendResult(resourceStatus: ResultStatus, listener: ElectrodeBridgeResponseListener<None>) {
        val errorMessage = BridgeFailureMessage.create("1", "Error")
        when (resourceStatus) {
            ResultStatus.ERROR -> listener.onFailure(errorMessage)
            ResultStatus.SUCCESS -> listener.onSuccess(null)
            else -> Unit
        }
    }
}
