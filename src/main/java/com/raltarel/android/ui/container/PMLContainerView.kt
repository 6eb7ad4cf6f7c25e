/*
 * Renders a PML document, or one loaded from a URL path, in a React root view and turns bridge
 * events for this view into listener callbacks and analytics. render and renderAsync create the
 * root view on their first call and afterwards only replace its props. The props carry a random
 * viewId, and close and open-target events are matched against it before being posted through a
 * Handler. Subscriptions last from attach to detach, and detaching also drops the listener. Taps
 * are tracked only after render has been given a non-blank content type.
 */
package com.raltarel.android.ui.container

import app.analytics2.AnalyticsTracker
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.os.bundleOf
import app.bridge.ern.ErnBridgeHolder
import com.facebook.react.ReactRootView
import com.raltarel.android.model.PMLRoot
import com.midemex.designsystemapi.ern.api.CloseData
import com.midemex.designsystemapi.ern.api.OpenTargetData
import com.midemex.designsystemapi.ern.api.ShowToastData
import com.walmartlabs.ern.container.ElectrodeReactContainer
import app.descriptor.ActionType
import app.descriptor.ScreenDescriptor
import app.instance.InstanceHolder
import app.delivery.EventContexts
import java.util.UUID
import ui.util.ToastHelper

open class PMLContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * value is what the mini app receives under "sizeFlexibility".
     */
    enum class SizeFlexibility(val value: Int) {
        NONE(0),
        WIDTH(1),
        HEIGHT(2),
        WIDTH_AND_HEIGHT(3)
    }

    enum class PmlAction {
        MINIMIZE, ARCHIVE
    }

    interface PmlActionListener {
        fun onAction(pmlAction: PmlAction?, itemId: String?)
        fun onOpenTarget(target: String)
    }

    var pmlActionListener: PmlActionListener? = null
    var screenDescriptor: ScreenDescriptor? = null
    private var reactView: ReactRootView? = null

    private var pmlRoot: PMLRoot? = null
    private var viewTracked: Boolean = false
    /**
     * Random per instance, so bridge events carrying another view's id are ignored by the close
     * and open-target handlers.
     */
    private val viewId = UUID.randomUUID().toString()

    private val eventBus = ErnBridgeHolder.getInstance()
    private var openSubscriptionId: UUID? = null
    private var closeSubscriptionId: UUID? = null
    private var toastSubscriptionId: UUID? = null

    /**
     * This must be set before render tracks a view or a tap is tracked. Otherwise reading it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var analyticsHelper: AnalyticsTracker

    init {
        InstanceHolder.getInstance().injectPmlContainerView(this)
    }

    protected var sizeFlexibility = SizeFlexibility.NONE

    private fun subscribeEvents() {
        closeSubscriptionId = eventBus.registerCloseListener(::handleClose)
        openSubscriptionId = eventBus.registerOpenTargetListener(::handleOpenTarget)
        toastSubscriptionId = eventBus.registerShowToastListener(::handleShowToast)
    }

    /**
     * The intention string becomes a PmlAction later, in dispatchAction. A tap is tracked only
     * when the event names a target.
     */
    private fun handleClose(closeData: CloseData?) {
        if (closeData != null && closeData.viewId == viewId) {
            val target = closeData.target
            postAction(closeData.intention, target)

            if (target != null) {
                trackTap(target)
            }
        }
    }

    private fun handleOpenTarget(openTargetData: OpenTargetData?) {
        if (openTargetData != null && openTargetData.viewId == viewId) {
            val target = openTargetData.target
            postOpenTarget(target)
            trackTap(target)
        }
    }

    /**
     * Unlike close and open-target, toasts are not filtered by viewId.
     */
    private fun handleShowToast(showToastData: ShowToastData?) {
        showToastData?.message?.let {
            ToastHelper.showToast(context, it, Toast.LENGTH_LONG)
        }
    }

    // Derives the flexibility from the layout params when none was given.
    private fun computeSizeFlexibility(): SizeFlexibility {
        // For example, height MATCH_PARENT with width WRAP_CONTENT gives WIDTH, and any fixed
        // pixel size falls to NONE. Because it reads layoutParams directly, the view needs layout
        // params before render or renderAsync is called without an explicit flexibility.
        return when {
            layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT -> SizeFlexibility.NONE
            layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT -> SizeFlexibility.WIDTH
            layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT && layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT -> SizeFlexibility.HEIGHT
            layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT && layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT -> SizeFlexibility.WIDTH_AND_HEIGHT
            else -> SizeFlexibility.NONE
        }
    }

    /**
     * Handler() binds to the looper of the thread that builds the view. Listener callbacks
     * therefore run later on that thread, not inside the bus callback.
     */
    private val handler: Handler = Handler()

    private fun postAction(intention: String?, target: String?) {
        handler.post { this.dispatchAction(intention, target) }
    }

    /**
     * The intention is matched by exact enum name, so "ARCHIVE" gives ARCHIVE. A null or unknown
     * intention passes a null action with the target.
     */
    private fun dispatchAction(intention: String?, target: String?) {
        pmlActionListener?.onAction(
            PmlAction::class.java.enumConstants?.firstOrNull { it.name == intention },
            target
        )
    }

    private fun postOpenTarget(path: String) {
        handler.post { this.dispatchOpenTarget(path) }
    }

    private fun dispatchOpenTarget(path: String) {
        pmlActionListener?.onOpenTarget(path)
    }

    private fun unsubscribeEvents() {
        openSubscriptionId?.let(eventBus::unregisterFirstListener)
        closeSubscriptionId?.let(eventBus::unregisterSecondListener)
        toastSubscriptionId?.let(eventBus::unregisterFourthListener)
    }

    /**
     * The first call starts the PML mini app. Later calls only swap the props, so the mini app
     * that started first stays mounted even if renderAsync is used after render.
     */
    fun render(pmlRoot: PMLRoot, sizeFlexibility: SizeFlexibility? = null, targetedContentType: String? = null) {
        this.pmlRoot = pmlRoot
        // An explicit flexibility wins over the one derived from the layout.
        this.sizeFlexibility = sizeFlexibility ?: computeSizeFlexibility()

        val miniApp = "MideMexDesignSystemMiniApp.PMLView"
        // The PMLRoot goes to the mini app as JSON produced by the remote config.
        val pml = InstanceHolder.getInstance().provideRemoteConfig().toJson(pmlRoot)
        val appProperties = bundleOf(
            "pml" to pml,
            "sizeFlexibility" to this.sizeFlexibility.value,
            "viewId" to viewId
        )

        if (reactView != null) {
            reactView!!.setAppProperties(appProperties)
        } else {
            reactView = ReactRootView(context)
            reactView!!.startReactApplication(ElectrodeReactContainer.getReactInstanceManager(), miniApp, appProperties)
            addView(reactView)
        }

        // A blank or missing content type returns before viewTracked is set, so no view event is
        // sent and later taps are not tracked.
        if (targetedContentType.isNullOrBlank()) {
            return
        }

        // This is set even when the ids below are missing, because trackTap checks them again
        // itself.
        viewTracked = true

        val templateVariantId = pmlRoot.templateVariantId ?: return
        val entityIds = pmlRoot.entityIds ?: return

        val listener = EventContexts.targetedContentContext(templateVariantId, entityIds)
        val action = AnalyticsTracker.EventBuilder(ActionType.VIEW_SECTION)
            .putParam("name", targetedContentType, true)
            .addListener(listener)
            .setScreenDescriptor(screenDescriptor)
            .build()
        // The view event is tagged with the targeted-content context built from the template
        // variant and entity ids.
        analyticsHelper.trackAction(action)
    }

    /**
     * renderAsync leaves pmlRoot and viewTracked as an earlier render set them. Tap tracking after
     * it therefore still uses that earlier document's ids.
     */
    fun renderAsync(urlPath: String, sizeFlexibility: SizeFlexibility? = null) {
        this.sizeFlexibility = sizeFlexibility ?: computeSizeFlexibility()
        val miniApp = "MideMexDesignSystemMiniApp.AsyncPMLView"
        val appProperties = bundleOf(
            "urlPath" to urlPath,
            "sizeFlexibility" to this.sizeFlexibility.value,
            "viewId" to viewId
        )

        if (reactView != null) {
            reactView!!.setAppProperties(appProperties)
        } else {
            reactView = ReactRootView(context)
            reactView!!.startReactApplication(ElectrodeReactContainer.getReactInstanceManager(), miniApp, appProperties)
            addView(reactView)
        }
    }

    /**
     * Tracks only when a view was tracked and the screen descriptor, the root, and both of its ids
     * are all present. Any one missing skips the event.
     */
    private fun trackTap(target: String) {
        if (!viewTracked)
            return
        val screenDescriptor = screenDescriptor ?: return
        val pmlRoot = pmlRoot ?: return
        val templateVariantId = pmlRoot.templateVariantId ?: return
        val entityIds = pmlRoot.entityIds ?: return

        val listener = EventContexts.targetedContentContext(templateVariantId, entityIds)
        val actionDescriptor = AnalyticsTracker.EventBuilder(ActionType.GENERIC_ACTION)
            .putParam("action", "tap", true)
            .putParam("target", target)
            .addListener(listener)
            .setScreenDescriptor(screenDescriptor)
            .build()
        analyticsHelper.trackAction(actionDescriptor)
    }

    fun reload() {
        // Setting the current properties again runs the mini app anew with them.
        reactView?.let { it.setAppProperties(it.appProperties) }
    }

    fun disposeReactView() {
        reactView?.unmountReactApplication()
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        subscribeEvents()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unsubscribeEvents()
        // The owner has to set the listener again after reattaching. Callbacks already posted that
        // run after detach find it null and do nothing.
        pmlActionListener = null
    }
}
