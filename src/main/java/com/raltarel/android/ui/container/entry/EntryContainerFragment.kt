/*
 * Hosts the entry mini-app, passes its init data in as initial props, and forwards the mini-app's
 * bridge events to a host-set listener. onCreate restores initData, registers five bridge event
 * handlers and keeps each returned id. onDestroy uses those ids to remove the same handlers.
 * Events that arrive while listener is null are dropped.
 */
package com.raltarel.android.ui.container.entry

import android.os.Bundle

import androidx.core.os.bundleOf

import com.bridge.entry.generated.api.EntryApi
import com.raltarel.android.model.CustomerType
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEventListener
import com.walmartlabs.electrode.reactnative.bridge.None
import com.walmartlabs.ern.container.miniapps.MideMexEntryMiniAppFragment

import java.util.UUID

class EntryContainerFragment : MideMexEntryMiniAppFragment() {

    var listener: EntryContainerListener? = null

    private val events = EntryApi.events()
    /**
     * This is kept so that onSaveInstanceState can write it back and a recreated fragment still
     * has it.
     */
    private var initData: Bundle? = null
    private var customerTypeListenerId: UUID? = null
    private var resetListenerId: UUID? = null
    private var backListenerId: UUID? = null
    private var secondListenerId: UUID? = null
    private var finishListenerId: UUID? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments take precedence, and saved state is read only when the arguments hold no
        // "initData" bundle.
        initData = arguments?.getBundle("initData") ?: savedInstanceState?.getBundle("initData")
        // restoreNavigationState is true whenever the fragment is being recreated from saved
        // state.
        addInitialProps(
            bundleOf(
                Pair("initData", initData),
                Pair("restoreNavigationState", savedInstanceState != null)
            )
        )

        // Each add returns the id that onDestroy needs to remove this exact handler.
        customerTypeListenerId = events.addCustomerTypeEventListener(ElectrodeBridgeEventListener<String> { onCustomerType(it) })

        resetListenerId = events.addResetEventListener(ElectrodeBridgeEventListener<None> { onReset(it) })

        backListenerId = events.addBackEventListener(ElectrodeBridgeEventListener<None> { onBack(it) })

        secondListenerId = events.addSecondEventListener(ElectrodeBridgeEventListener<None> { onSecond(it) })

        finishListenerId = events.addFinishEventListener(ElectrodeBridgeEventListener<None> { onFinish(it) })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        initData?.let { outState.putBundle("initData", it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        customerTypeListenerId?.let { events.removeCustomerTypeEventListener(it) }
        resetListenerId?.let { events.removeResetEventListener(it) }
        backListenerId?.let { events.removeBackEventListener(it) }
        secondListenerId?.let { events.removeSecondEventListener(it) }
        finishListenerId?.let { events.removeFinishEventListener(it) }
    }

    private fun onCustomerType(customerType: String?) {
        // The string is matched by exact enum name, and a null or unknown value yields a null
        // type, which is still passed on to the listener.
        val type = CustomerType.values().find { it.name == customerType }
        listener?.onCustomerType(type)
    }

    private fun onReset(none: None) {
        listener?.onReset()
    }

    private fun onBack(none: None) {
        listener?.onBack()
    }

    private fun onSecond(none: None) {
        listener?.onSecond()
    }

    private fun onFinish(none: None) {
        listener?.onFinish()
    }

    companion object {

        /**
         * The init data is stored under "initData" in arguments, which is where onCreate reads it
         * first.
         */
        fun create(initData: EntryInitData): EntryContainerFragment {
            return EntryContainerFragment().apply {
                arguments = bundleOf(Pair("initData", initData.bundle))
            }
        }
    }
}
