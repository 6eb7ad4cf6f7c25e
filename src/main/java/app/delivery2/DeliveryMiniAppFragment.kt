/*
 * Hosts a mini-app inside a fragment and relays two kinds of events from the shared MiniAppEvents
 * bus to an optional listener. Listeners are registered in onStart and removed in onStop using the
 * UUIDs returned at registration, so events arrive only while the fragment is started. Delivery
 * results are filtered by a view id that newInstance writes into the launch parameters; checkout
 * data is passed on without filtering.
 */
package app.delivery2

import com.raltarel.android.model.IssueResolutionOption
import com.raltarel.android.modules.payments.models.GenericCheckoutData
import com.midemex.deliveryapi.ern.model.CheckoutData
import com.midemex.deliveryapi.ern.model.DeliveryModuleResult
import com.walmartlabs.ern.container.ElectrodeMiniAppFragment
import ms.MiniAppEvents
import java.util.UUID

/**
 * Fragment hosting the delivery mini-app
 */
class DeliveryMiniAppFragment: ElectrodeMiniAppFragment() {

    override fun getMiniAppName() = "MideMexDeliveryMiniApp"

    /**
     * Handles returned by the event bus, kept so onStop can unregister exactly the listeners added
     * in onStart.
     */
    private var resultSubscriptionId: UUID? = null
    private var checkoutSubscriptionId:UUID? = null

    /**
     * Receives delivery actions and payment selections; while it is null, incoming events are
     * dropped.
     */
    var listener: DeliveryActionListener? = null

    override fun onStart() {
        super.onStart()
        resultSubscriptionId = MiniAppEvents.events().addDeliveryModuleResultListener { it?.let { onDeliveryResult(it) }}
        checkoutSubscriptionId = MiniAppEvents.events().addCheckoutDataListener  { it?.let { onCheckoutData(it) }}
    }

    override fun onStop() {
        super.onStop()
        resultSubscriptionId?.let { MiniAppEvents.events().removeDeliveryModuleResultListener(it) }
        checkoutSubscriptionId?.let { MiniAppEvents.events().removeCheckoutDataListener(it) }
    }

    private fun onDeliveryResult(result: DeliveryModuleResult) {
        // requestId lives in the companion object, so every instance shares one id for the whole
        // process; results carrying any other view id are ignored.
        if (requestId == result.viewId) {
            val toast = result.resultData?.getString("toastMessage")
            // A missing resultData or key yields an empty status, which matches no enum name, so
            // the resolution becomes null.
            val status = result.resultData?.getString("feedbackResolution").orEmpty()
            listener?.let { actionListener ->
                // Resolve the option by enum constant name, null when no constant matches
                val resolution = IssueResolutionOption.values().firstOrNull { it.name == status }
                actionListener.onActionSelected(DismissResult(resolution, toast))
            }
        }
    }

    private fun onCheckoutData(checkoutData: CheckoutData) {
        listener?.onPaymentSelected(GenericCheckoutData(
            checkoutData.checkoutConfigUrl,
            checkoutData.consumer,
            checkoutData.consumerData
        ))
    }

    companion object {

        /**
         * Generated once, on first use of the companion object, and stamped into the parameters by
         * newInstance so onDeliveryResult can recognise replies.
         */
        private val requestId = UUID.randomUUID().toString()

        fun getRequestId() = requestId

        fun newInstance(parameters: ParcelableViewState): DeliveryMiniAppFragment {
            val fragment = DeliveryMiniAppFragment()
            // Must run before toBundle so the id ends up in the initial props.
            parameters.setViewId(getRequestId())
            fragment.addInitialProps(parameters.toBundle())
            return fragment
        }
    }
}
