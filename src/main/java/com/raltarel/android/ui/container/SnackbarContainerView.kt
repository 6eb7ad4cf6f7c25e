/*
 * Shows a snackbar mini app and opens a page when the mini app reports a tap for this view. show
 * stores the message, page and analytics data, builds props with isVisible true, and starts or
 * updates the React root view. refreshProps sends the stored values again with isVisible false.
 * Open-page bridge events are matched on a random per-instance viewId, tracked as a tap, and then
 * routed as a navigation-stack page whose params become a query string. The subscription lasts
 * from attach to detach.
 */
package com.raltarel.android.ui.container

import app.analytics2.AnalyticsTracker
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import app.bridge.ern.ErnBridgeHolder
import com.facebook.react.ReactRootView
import com.midemex.designsystemapi.ern.api.OpenPicnicPageData
import com.walmartlabs.ern.container.ElectrodeReactContainer
import app.descriptor.ActionType
import app.descriptor.ScreenDescriptor
import extensions.toQueryString
import extensions.toStringMap
import app.instance.InstanceHolder
import navigation.PresentationStyle
import app.support.DeepLinkRouter
import java.util.UUID

class SnackbarContainerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Both lateinit fields must be set before an open-page event arrives, or handleOpenPage throws
     * when it reads them.
     */
    lateinit var navigationManager: DeepLinkRouter
    lateinit var analyticsHelper: AnalyticsTracker
    private var subscriptionId: UUID? = null
    private var reactView: ReactRootView? = null
    private var pageId: String? = null
    private var pageParams: Bundle? = null
    private var message: String? = null
    private var screenDescriptor: ScreenDescriptor? = null
    private var analyticsTarget: String? = null

    private val viewId = UUID.randomUUID().toString()
    private val eventBus = ErnBridgeHolder.getInstance()

    init {
        InstanceHolder.getInstance().injectSnackbarContainerView(this)
    }

    private fun subscribeEvents() {
        subscriptionId = eventBus.registerOpenPicnicPageListener(::handleOpenPage)
    }

    private fun handleOpenPage(openPageData: OpenPicnicPageData?) {
        // Events without data, or meant for another snackbar's viewId, are ignored.
        if (openPageData == null || viewId != openPageData.viewId)
            return
        trackTap()
        // Bundle params are flattened to a string map and then a query string. Null params give a
        // null query.
        navigationManager.openPage(
            context,
            openPageData.pageId,
            PresentationStyle.NAVIGATION_STACK,
            openPageData.params?.toStringMap()?.toQueryString()
        )
    }

    private fun unsubscribeEvents() {
        subscriptionId?.let(eventBus::unregisterThirdListener)
    }

    /**
     * Uses the target and screen descriptor from the latest show call. Both are null if show has
     * not run yet.
     */
    private fun trackTap() {
        val actionDescriptor = AnalyticsTracker.EventBuilder(ActionType.GENERIC_ACTION)
            .putParam("action", "tap", true)
            .putParam("target", analyticsTarget)
            .setScreenDescriptor(screenDescriptor)
            .build()
        analyticsHelper.trackAction(actionDescriptor)
    }

    /**
     * The stored message and page are resent with isVisible false and a new timestamp. Before show
     * has created the root view, this does nothing.
     */
    fun refreshProps() {
        val appProperties = createBundle(viewId, false, message, pageId, pageParams)
        reactView?.setAppProperties(appProperties)
    }

    fun show(message: String, pageId: String, analyticsTarget: String, pageParams: Bundle?, screenDescriptor: ScreenDescriptor?) {
        this.message = message
        this.pageId = pageId
        this.pageParams = pageParams
        this.analyticsTarget = analyticsTarget
        this.screenDescriptor = screenDescriptor

        val miniApp = "MideMexDesignSystemMiniApp.Snackbar"
        val appProperties = createBundle(viewId, true, message, pageId, pageParams)

        // The first show starts the snackbar mini app. Later calls only replace its props with the
        // new message and page.
        if (reactView != null) {
            reactView!!.setAppProperties(appProperties)
        } else {
            reactView = ReactRootView(context)
            reactView!!.startReactApplication(ElectrodeReactContainer.getReactInstanceManager(), miniApp, appProperties)
            addView(reactView)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        subscribeEvents()
    }

    override fun onDetachedFromWindow() {
        unsubscribeEvents()
        super.onDetachedFromWindow()
    }

    companion object {
        /**
         * Adding the current time in milliseconds makes bundles built at different moments differ
         * even when every other value is equal. For example, two show calls with the same message
         * still send distinct props.
         */
        fun createBundle(
            viewId: String,
            isVisible: Boolean,
            message: String?,
            pageId: String?,
            pageParams: Bundle?
        ): Bundle {
            val appProperties = bundleOf(
                "viewId" to viewId,
                "message" to message,
                "isVisible" to isVisible,
                "pageId" to pageId,
                "pageParams" to pageParams,
                "timestamp" to System.currentTimeMillis()
            )
            return appProperties
        }
    }
}
