/*
 * Builds the checkout mini-app fragment and packs its launch parameters into initial props. When
 * an adjustment context exists, its mts value and unavailable-item counts form the base bundle.
 * resolveKey and completionUrl are added only when non-null, and state is always written by its
 * enum name.
 */
package com.raltarel.android.ui.container.checkout

import android.os.Bundle

import androidx.core.os.bundleOf

import com.walmartlabs.ern.container.ElectrodeMiniAppFragment

class CheckoutContainerFragment : ElectrodeMiniAppFragment() {

    override fun getMiniAppName(): String = "MideMexCheckoutMiniApp"

    companion object {
        fun create(parameters: CheckoutContainerParameters): CheckoutContainerFragment {
            val fragment = CheckoutContainerFragment()
            // This is reassigned by bundleOf when an adjustment context exists, so every putString
            // must come after that branch, or its keys would be lost.
            var bundle = Bundle()
            val adjustmentContext = parameters.resolvedAdjustmentContext
            if (adjustmentContext != null) {
                val unavailableItems = toBundle(adjustmentContext.unavailableItems)
                bundle = bundleOf(
                    Pair("mts", adjustmentContext.mts),
                    Pair("unavailableItems", unavailableItems)
                )
                adjustmentContext.resolveKey?.let { bundle.putString("resolveKey", it) }
            }
            parameters.completionUrl?.let { bundle.putString("completionUrl", it) }
            bundle.putString("state", parameters.state.name)
            fragment.addInitialProps(bundle)
            return fragment
        }

        /**
         * Each entry is copied as an int under its own key, and an empty map gives an empty
         * bundle.
         */
        private fun toBundle(map: Map<String, Int>): Bundle {
            val bundle = Bundle()
            for ((key, value) in map) {
                bundle.putInt(key, value)
            }
            return bundle
        }
    }
}
