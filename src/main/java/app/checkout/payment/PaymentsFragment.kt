/*
 * Hosts the payments mini app in an Electrode Native fragment and turns PaymentsParameters into
 * the initial props it receives. newInstance builds one Bundle from the optional checkout result
 * or checkout config, then adds the optional completion URL and deeplink and always the step name,
 * and passes it to addInitialProps before returning the fragment.
 */
package app.checkout.payment

import android.os.Bundle
import androidx.core.os.bundleOf
import com.walmartlabs.ern.container.ElectrodeMiniAppFragment
import extensions.toBundle

class PaymentsFragment : ElectrodeMiniAppFragment() {
    override fun getMiniAppName(): String = "MideMexPaymentsMiniApp"

    companion object {
        fun newInstance(parameters: PaymentsParameters): PaymentsFragment {
            val fragment = PaymentsFragment()
            var bundle = Bundle()

            parameters.checkoutResult?.let { checkoutResult ->
                bundle = bundleOf(
                    "mts" to checkoutResult.mts,
                    "unavailableItems" to checkoutResult.unavailableItems.toBundle()
                )

                // resolveKey and stateToken are written only when non-null, so the mini app finds
                // these keys absent rather than set to null.
                checkoutResult.resolveKey?.let { resolveKey ->
                    bundle.putString("resolveKey", resolveKey)
                }

                checkoutResult.stateToken?.let { stateToken ->
                    bundle.putString("stateToken", stateToken)
                }
            }

            // A new bundle is assigned here, so when checkoutResult and checkoutConfig are both
            // set, the mts, unavailableItems, resolveKey and stateToken entries from the block
            // above are dropped and only the config keys carry on.
            parameters.checkoutConfig?.let { checkoutConfig ->
                bundle = bundleOf(
                    "checkoutConfigUrl" to checkoutConfig.checkoutConfigUrl,
                    "consumer" to checkoutConfig.consumer
                )

                checkoutConfig.consumerData?.let { consumerData ->
                    bundle.putBundle("consumerData", consumerData)
                }
            }

            parameters.completionUrl?.let {
                bundle.putString("completionUrl", it)
            }

            parameters.deeplink?.let {
                bundle.putString("deeplink", it)
            }

            // The step is the one key set in every case, sent as the CheckoutStep constant's name
            // string.
            bundle.putString("state", parameters.state.name)
            fragment.addInitialProps(bundle)
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
