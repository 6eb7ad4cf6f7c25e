/*
 * Hosts a React Native mini app inside a FrameLayout and relays its bridge events to Kotlin
 * callbacks. Construction registers five bridge handlers, and each handler ignores events whose
 * viewId is not this view's instanceId. setupView stamps that id into the page data, so events
 * from this mini app can be matched back to this view. It then starts the React app on the first
 * call and only updates its properties on later calls. Callers assign the on* lambdas to receive
 * events, and they can call unsubscribeEvents and subscribeEvents again to detach and reattach.
 */
package app.command

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.facebook.react.ReactRootView
import com.midemex.shoppingapi.ern.api.OnAddToCalendarData
import com.midemex.shoppingapi.ern.api.OnPageDismissData
import com.midemex.shoppingapi.ern.api.OnRefreshData
import com.midemex.shoppingapi.ern.api.OnShowToastData
import com.midemex.shoppingapi.ern.api.OpenDeeplinkData
import com.walmartlabs.ern.container.ElectrodeReactContainer
import app.bridge4.ErnBridge
import extensions.contentEquals
import java.util.UUID

class MiniAppView constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    // Bridge events are only handled when they carry this view's id
    private val instanceId = generateViewId().toString()
    /**
     * Created on the first setupView and reused afterwards.
     */
    private var reactRootView: ReactRootView? = null
    /**
     * Each id is null while its handler is not registered; subscribeEvents and unsubscribeEvents
     * use this to avoid double registration.
     */
    private var calendarSubscription: UUID? = null
    private var pageDismissSubscription: UUID? = null
    private var deeplinkSubscription: UUID? = null
    private var refreshSubscription: UUID? = null
    private var toastSubscription: UUID? = null

    /**
     * Default to no-ops, so events that arrive before assignment are dropped.
     */
    var onOpenDeeplink: (link: String) -> Unit = {}
    var onAddToCalendar: (String, String) -> Unit = {_,_ ->}
    var onRefresh: (String) -> Unit = {}
    var onShowToast: (String) -> Unit = {}

    init {
        subscribeEvents()
    }

    private fun handleOpenDeeplink(data: OpenDeeplinkData?) {
        if (data == null) return
        if (instanceId == data.viewId) {
            onOpenDeeplink(data.link)
        }
    }

    /**
     * A dismiss with a link is handled like a deeplink; a dismiss without a link is ignored.
     */
    private fun handlePageDismiss(data: OnPageDismissData?) {
        if (data == null) return
        if (instanceId == data.viewId) {
            data.link?.let {
                onOpenDeeplink(it)
            }
        }
    }

    private fun handleAddToCalendar(data: OnAddToCalendarData?) {
        if (data == null) return
        if (instanceId == data.viewId) {
            onAddToCalendar(data.windowStart, data.windowEnd)
        }
    }
    private fun handleRefresh(data: OnRefreshData?) {
        if (data == null) return
        if (instanceId == data.viewId) {
            onRefresh(data.source)
        }
    }
    private fun handleShowToast(data: OnShowToastData?) {
        if (data == null) return
        if (data.viewId == instanceId) {
            onShowToast(data.message)
        }
    }

    fun subscribeEvents() {
        val b = ErnBridge.getBridge()

        if (deeplinkSubscription == null) {
            deeplinkSubscription = b.registerOpenDeeplink ( ::handleOpenDeeplink  )
        }
        if (pageDismissSubscription == null) {
            pageDismissSubscription = b.registerOnPageDismiss ( ::handlePageDismiss  )
        }
        if (calendarSubscription == null) {
            calendarSubscription = b.registerOnAddToCalendar ( ::handleAddToCalendar  )
        }
        if (refreshSubscription == null) {
            refreshSubscription = b.registerOnRefresh ( ::handleRefresh  )
        }
        if (toastSubscription == null) {
            toastSubscription = b.registerOnShowToast ( ::handleShowToast )
        }
    }

    /**
     * An id is cleared only when the bridge returns non-null for it; otherwise it stays set and
     * subscribeEvents will not register again.
     */
    fun unsubscribeEvents() {
        val b = ErnBridge.getBridge()
        calendarSubscription?.let { if (b.unregisterOnAddToCalendar(it) != null) calendarSubscription = null }
        pageDismissSubscription?.let { if (b.unregisterOnPageDismiss(it) != null) pageDismissSubscription = null }
        deeplinkSubscription?.let { if (b.unregisterOpenDeeplink(it) != null) deeplinkSubscription = null }
        refreshSubscription?.let { if (b.unregisterOnRefresh(it) != null) refreshSubscription = null }
        toastSubscription?.let { if (b.unregisterOnShowToast(it) != null) toastSubscription = null }
    }

    fun setupView(
        initData: PageInitData
    ) {

        // Overwrites any caller pageId so the mini app echoes this view's id in its events.
        initData.pageId = instanceId
        initData.errorStyle = PlaceholderKind.CIRCLES_PLACEHOLDER

        val applicationData = initData.toBundle()
        val rootView = reactRootView
        if (rootView != null) {
            // New properties are pushed only when the bundle differs from the current one.
            if ((rootView.appProperties == null) || !applicationData.contentEquals(rootView.appProperties!!)) {
                reactRootView?.setAppProperties(applicationData)
            }
        } else {
            val rootView =
                ReactRootView(context)
            reactRootView = rootView

            rootView.startReactApplication(
                ElectrodeReactContainer.getReactInstanceManager(),
                "MideMexShoppingMiniApp",
                applicationData
            )

            addView(rootView)
        }
    }

}
