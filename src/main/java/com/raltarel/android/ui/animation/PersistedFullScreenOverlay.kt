/*
 * Hosts a React mini app as a full-screen overlay and forwards string events from the EventBus to
 * one listener. At construction it turns the session's feature toggles into the mini app's start
 * props and mounts a PassThroughView. Attaching to a window subscribes notifyListener to the bus,
 * and detaching unsubscribes with the stored id. Events that arrive while no listener is set are
 * dropped.
 */
package com.raltarel.android.ui.animation

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import com.walmartlabs.ern.container.ElectrodeReactContainer
import events.EventBus
import app.instance.InstanceHolder
import react.view.PassThroughView
import java.util.UUID

class PersistedFullScreenOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    interface Listener {
        fun onEvent(event: String)
    }

    private var listener: Listener? = null
    private var subscriptionId: UUID? = null

    init {
        val featureFlags = InstanceHolder.getInstance().provideSessionStore().featureToggles()
        // Each flag becomes its own one-entry bundle holding "name" to the flag's name, so two
        // toggles give an array of two bundles.
        val flagBundles = featureFlags.map { featureFlag -> "name" to featureFlag.name }.map { pair ->
            val flagBundle = bundleOf(pair)
            flagBundle
        }
        val appProperties = bundleOf("featureFlags" to flagBundles.toTypedArray())
        val reactView = PassThroughView(context)
        reactView.startReactApplication(
            ElectrodeReactContainer.getReactInstanceManager(),
            "MideMexPersistedFullScreenOverlayMiniApp",
            appProperties
        )
        addView(reactView)
    }

    /**
     * Null events stop here, so the listener only ever gets non-null strings.
     */
    private fun notifyListener(event: String?) {
        if (event == null)
            return
        listener?.onEvent(event)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The id is kept because unsubscribing on detach needs it.
        subscriptionId = EventBus.getInstance().subscribe(::notifyListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        subscriptionId?.let { EventBus.getInstance().unsubscribe(it) }
    }

    fun setPersistedFullScreenOverlayListener(listener: Listener?) {
        this.listener = listener
    }
}
