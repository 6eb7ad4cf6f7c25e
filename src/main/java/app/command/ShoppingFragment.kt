/*
 * Hosts a shopping mini app page and connects its bridge events to a cart view model and to host
 * callbacks. In onCreate, each bridge event type gets a handler, and its subscription id is
 * stored. Each handler acts only when the event's view id equals this fragment's instanceId, so
 * several pages can share the single bridge without reacting to each other's events. onDestroy
 * unregisters every stored id. applyPageInitData, usually through createInstance, sets the ids and
 * initial props that the handlers and the mini app depend on.
 */
package app.command

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.bridge4.ErnBridge
import app.delivery.AppUtils
import app.features.FeatureFlags
import app.instance.InstanceHolder
import com.walmartlabs.ern.container.ElectrodeMiniAppFragment
import java.util.UUID
import javax.inject.Inject
import ui.util.ToastHelper
import viewmodel.ViewModelFactory

/**
 * Lifecycle order matters here: injection and all bridge registrations happen in onCreate, so
 * anything those handlers read must be set before the fragment is created.
 */
class ShoppingFragment : ElectrodeMiniAppFragment() {
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var featureProvider: FeatureFlags

    /**
     * Receives navigation and UI requests from the handlers; while it is null, those requests are
     * silently dropped because every call uses a safe call.
     */
    var listener: PageCallbacks? = null
    /**
     * Read only once, in onCreate, so it must be set before then or the scroll handler is never
     * registered.
     */
    var scrollDirectionEnabled = false
    /**
     * Starts as a random UUID and can be replaced by applyPageInitData; handlers and the
     * appear/disappear notifications read the current value each time they run.
     */
    var instanceId = UUID.randomUUID().toString()
        private set

    private lateinit var viewModel: CartViewModel
    /**
     * Each id stays null until its handler is registered, and onDestroy passes only the non-null
     * ones back to the bridge.
     */
    private var addArticleSubscription: UUID? = null
    private var addAlternativeSubscription: UUID? = null
    private var addRecipeSubscription: UUID? = null
    private var addToCalendarSubscription: UUID? = null
    private var pageDismissSubscription: UUID? = null
    private var openDeeplinkSubscription: UUID? = null
    private var scrollDirectionSubscription: UUID? = null
    private var removeArticleSubscription: UUID? = null
    private var removeUnavailableSubscription: UUID? = null
    private var showAlternativesSubscription: UUID? = null
    private var showPdpSubscription: UUID? = null
    private var showUnavailabilitySubscription: UUID? = null
    private var refreshSubscription: UUID? = null
    private var setSelectedSlotSubscription: UUID? = null
    private var showToastSubscription: UUID? = null
    private var showSnackbarSubscription: UUID? = null
    private var dismissPageSubscription: UUID? = null

    /**
     * Set only by applyPageInitData; reading either one before that throws an
     * uninitialized-property exception, as the recipe handler and the cart refresh branch do.
     */
    private lateinit var pageId: String
    private lateinit var fromScreen: String

    override fun getMiniAppName(): String {
        return "MideMexShoppingMiniApp"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the view model line below, because viewModelFactory is a lateinit
        // injected property.
        InstanceHolder.getInstance().injectSyncService(this)

        viewModel = ViewModelProvider(this, viewModelFactory).get(CartViewModel::class.java)

        val bridge = ErnBridge.getBridge()
        addArticleSubscription = bridge.registerAddArticle {
            // A null event gives a null view id, which never equals the non-null instanceId, so it
            // is ignored.
            if (instanceId == it?.viewId) {
                viewModel.addArticle(it.articleId, it.count.toInt(), it.contexts)
            }
        }
        addAlternativeSubscription = bridge.registerAddAlternativeArticle {
            if (instanceId == it?.viewId) {
                viewModel.addArticleReplacingUnavailable(it.articleId, it.count.toInt(), it.unavailableArticleId)
            }
        }
        addRecipeSubscription = bridge.registerAddRecipeSection { event ->
            if (instanceId == event?.viewId) {
                viewModel.addRecipeToCart(event.recipeId, event.sectionId, event.articlesInfo, pageId)
            }
        }
        addToCalendarSubscription = bridge.registerOnAddToCalendar {
            if (instanceId == it?.viewId) {
                // When the fragment is detached, context is null and the calendar request is
                // dropped.
                context?.let { context ->
                    AppUtils.DateUtils2.addCalendarEvent(context, it.windowStart, it.windowEnd)
                }
            }
        }
        removeArticleSubscription = bridge.registerRemoveArticle {
            if (instanceId == it?.viewId) {
                viewModel.addArticleVariant(it.articleId, it.count.toInt(), it.contexts)
            }
        }
        showPdpSubscription = bridge.registerShowPdp {
            if (instanceId == it?.viewId) {
                // A missing feature list is passed on as an empty list rather than null.
                listener?.onOrderIdsSelected(it.articleId, it.features ?: emptyList())
            }
        }
        openDeeplinkSubscription = bridge.registerOpenDeeplink {
            if (instanceId == it?.viewId) {
                listener?.onOpenDeeplink(it.link, it.method)
            }
        }
        removeUnavailableSubscription = bridge.registerRemoveUnavailableArticles {
            if (instanceId == it?.viewId) {
                viewModel.removeArticle(it.articleId)
            }
        }
        showUnavailabilitySubscription = bridge.registerShowUnavailabilityInfo {
            if (instanceId == it?.viewId) {
                viewModel.showArticleDetails(it.articleId)
            }
        }
        pageDismissSubscription = bridge.registerOnPageDismiss {
            // Navigates back first and then opens the optional link, so the link opens from the
            // previous page.
            if (instanceId == it?.viewId) {
                listener?.onBack()

                val link = it.link
                if (link != null) {
                    listener?.onOpenDeeplink(link)
                }
            }
        }
        viewModel.nonNullArticleItem.observe(this, Observer { item ->
            listener?.onItemClicked(item)
        })
        // Registers only while no id is held, so a repeated pass cannot add a second refresh
        // handler.
        if (refreshSubscription == null) {
            refreshSubscription = bridge.registerOnRefresh {
                if (instanceId == it?.viewId) {
                    // The source string is matched to an enum constant by exact name. For example,
                    // "CART" refetches the cart for fromScreen, while an unknown or null source
                    // matches nothing and falls through to the no-op branch.
                    when (StorageArea.values().find { sourceArea -> sourceArea.name == it.source }) {
                        StorageArea.CART -> {
                            viewModel.fetchCartForScreen(fromScreen)
                        }
                        StorageArea.BACKGROUND_PAGES -> {
                            viewModel.trackPageView(instanceId)
                        }
                        StorageArea.UPCOMING_DELIVERIES_CACHE -> {
                            // A null delivery id skips the selection but still reaches the feature
                            // check below.
                            it.id?.let { deliveryId ->
                                viewModel.selectDelivery(deliveryId)
                            }
                            // The host is asked to refresh only while the "PPP_DELIVERY_DETAILS"
                            // flag is disabled.
                            if (!featureProvider.isFeatureEnabled("PPP_DELIVERY_DETAILS")) {
                                listener?.onRefresh()
                            }
                        }
                        else -> Unit
                    }
                }
            }
        }
        showAlternativesSubscription = bridge.registerShowAlternatives { event ->
            if (instanceId == event?.viewId) {
                viewModel.showArticleItem(event.articleId)
            }
        }
        if (scrollDirectionEnabled) {
            scrollDirectionSubscription = bridge.registerOnPageScrollDirectionChange {
                if (instanceId == it?.viewId) {
                    // Direction names must match an enum constant exactly; anything else is
                    // ignored.
                    val scrollDirection = ScrollDirection.values().find { direction -> direction.name == it.direction }
                    if (scrollDirection != null) {
                        listener?.onPageEvent(scrollDirection)
                    }
                }
            }
        }
        if (showToastSubscription == null) {
            showToastSubscription = bridge.registerOnShowToast { event ->
                if (instanceId == event?.viewId) {
                    // The context is passed to ToastHelper as it is, even when it is null.
                    ToastHelper.showToast(context, event.message, Toast.LENGTH_LONG)
                }
            }
        }
        if (setSelectedSlotSubscription == null) {
            setSelectedSlotSubscription = bridge.registerOnSetSelectedSlot {
                if (instanceId == it?.viewId) {
                    listener?.onShowMessage(it.slotId)
                }
            }
        }
        viewModel.articleItem.observe(this, Observer { items ->
            listener?.onReplaceableItem(items)
        })
        if (showSnackbarSubscription == null) {
            showSnackbarSubscription = bridge.registerOnShowSnackbar {
                if (instanceId == it?.viewId) {
                    listener?.onOpenPage(it.message, it.pageId, it.params)
                }
            }
        }
        if (dismissPageSubscription == null) {
            dismissPageSubscription = bridge.registerOnHideSnackbar {
                // Here the event payload itself is compared with instanceId, rather than a viewId
                // field on it.
                if (instanceId == it) {
                    listener?.onClose()
                }
            }
        }
    }

    /**
     * Called when MiniApp is being destroyed
     */
    override fun onDestroy() {
        super.onDestroy()

        // Each bound reference like bridge::unregisterAddArticle is called only for ids that were
        // actually registered; for example, the scroll id stays null when scrollDirectionEnabled
        // was false.
        val bridge = ErnBridge.getBridge()
        addArticleSubscription?.let(bridge::unregisterAddArticle)
        addAlternativeSubscription?.let(bridge::unregisterAddAlternativeArticle)
        addRecipeSubscription?.let(bridge::unregisterAddRecipeSection)
        addToCalendarSubscription?.let(bridge::unregisterOnAddToCalendar)
        pageDismissSubscription?.let(bridge::unregisterOnPageDismiss)
        openDeeplinkSubscription?.let(bridge::unregisterOpenDeeplink)
        scrollDirectionSubscription?.let(bridge::unregisterOnPageScrollDirectionChange)
        removeArticleSubscription?.let(bridge::unregisterRemoveArticle)
        removeUnavailableSubscription?.let(bridge::unregisterRemoveUnavailableArticles)
        showAlternativesSubscription?.let(bridge::unregisterShowAlternatives)
        showPdpSubscription?.let(bridge::unregisterShowPdp)
        showUnavailabilitySubscription?.let(bridge::unregisterShowUnavailabilityInfo)
        refreshSubscription?.let(bridge::unregisterOnRefresh)
        setSelectedSlotSubscription?.let(bridge::unregisterOnSetSelectedSlot)
        showToastSubscription?.let(bridge::unregisterOnShowToast)
        showSnackbarSubscription?.let(bridge::unregisterOnShowSnackbar)
        dismissPageSubscription?.let(bridge::unregisterOnHideSnackbar)
    }

    /**
     * Called when the fragment's view is destroyed
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Tells the mini app that this instance's page is no longer visible.
        ErnBridge.getBridge().notifyPageDisappear(instanceId)
    }

    override fun onResume() {
        super.onResume()

        // With no view, no appear notification is sent for this resume.
        view?.let {
            // If the view is already laid out with no layout pending, the page is reported as
            // visible at once. Otherwise the report waits for the next layout pass.
            if (ViewCompat.isLaidOut(it) && !it.isLayoutRequested) {
                ErnBridge.getBridge().notifyPageAppear(instanceId)
            } else {
                it.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        // The listener removes itself first, so each resume reports appearance at
                        // most once from here.
                        view.removeOnLayoutChangeListener(this)
                        ErnBridge.getBridge().notifyPageAppear(instanceId)
                    }
                })
            }
        }
    }

    /**
     * A null instanceId keeps the current id. Either way, the resulting id is written into the
     * init data, so the mini app tags its events with the same id the handlers filter on. A null
     * fromScreen becomes an empty string, and the data is converted to a bundle of initial props
     * for the mini app.
     */
    fun applyPageInitData(pageInitData: PageInitData, instanceId: String?) {
        if (instanceId != null) {
            this.instanceId = instanceId
        }
        pageInitData.setViewId(this.instanceId)
        this.pageId = pageInitData.pageId
        this.fromScreen = pageInitData.fromScreen ?: ""
        addInitialProps(pageInitData.toBundle())
    }

    companion object {

        /**
         * Builds a fragment with its init data already applied, so pageId, fromScreen and the view
         * id are set before onCreate runs.
         */
        fun createInstance(parameters: PageInitData, instanceId: String?): ShoppingFragment {
            val fragment = ShoppingFragment()
            fragment.applyPageInitData(parameters, instanceId)
            return fragment
        }
    }
}
