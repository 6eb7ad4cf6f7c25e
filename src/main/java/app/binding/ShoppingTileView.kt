package app.binding

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.delivery.AppUtils
import app.delivery.DisplayUtils
import app.deeplink.DeeplinkHandler
import app.descriptor.ContextDescriptor
import app.descriptor.ScreenDescriptor
import app.bridge4.ErnBridge
import app.instance.InstanceHolder
import app.productTile.BasketPosition
import app.productTile.ProductTile
import app.support.DeepLinkRouter
import com.facebook.react.ReactRootView
import com.google.gson.Gson
import com.raltarel.android.R
import com.raltarel.android.model.FeatureToggle
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.ReplaceableItem
import com.raltarel.android.model.listitems.SingleArticleItem
import com.walmartlabs.ern.container.ElectrodeReactContainer
import profile.editor.ListItemEditView
import java.util.UUID
import javax.inject.Inject

class ShoppingTileView constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), ProductView {

    /**
     * Assigned in init, so it is always set once construction finishes; every public method and
     * bridge callback delegates to it.
     */
    private lateinit var tilePresenter: CartProductPresenter
    private var reactView: ReactRootView? = null
    private var loadingView: View? = null

    @Inject
    lateinit var navigationManager: DeepLinkRouter

    @Inject
    lateinit var deeplinkHandler: DeeplinkHandler

    @Inject
    lateinit var gson: Gson

    /**
     * Cached screen position of this view; it is measured on the first loadFusionView and reused
     * by every later load.
     */
    private var viewSize: BasketPosition? = null

    /**
     * Empty until the first loadFusionView. Bridge handlers compare it against the event's viewId,
     * so before any load an event only matches if it carries an empty id, and a null event never
     * matches.
     */
    var fusionViewId: String = ""
        private set

    /**
     * Null when the router's host is not a ListItemEditView, and then showSingleArticle and
     * showReplacements do nothing.
     */
    private val navigator get() = navigationManager.getHost() as? ListItemEditView

    val articleId: String?
        get() = tilePresenter.getCurrentItemId()

    /**
     * Ids returned by the bridge registrations in init; release passes them back to the bridge's
     * unregister calls.
     */
    private lateinit var addArticleSubscriptionId: UUID
    private lateinit var addAlternativeSubscriptionId: UUID
    private lateinit var openDeeplinkSubscriptionId: UUID
    private lateinit var removeArticleSubscriptionId: UUID
    private lateinit var showPdpSubscriptionId: UUID
    private lateinit var removeUnavailableSubscriptionId: UUID
    private lateinit var showUnavailabilitySubscriptionId: UUID
    private lateinit var showAlternativesSubscriptionId: UUID
    private lateinit var renderSubscriptionId: UUID

    init {
        // Injection has to come first, because the lateinit fields, such as deeplinkHandler used
        // by the deeplink handler, would throw if touched before they are set.
        InstanceHolder.getInstance().injectShoppingTileView(this)

        tilePresenter = CartProductPresenter(
            InstanceHolder.getInstance().provideUserRepository(),
            InstanceHolder.getInstance().provideCartProvider(),
            InstanceHolder.getInstance().provideSessionStore(),
            InstanceHolder.getInstance().provideRemoteConfig()
        )

        // Gives the presenter this ProductView, so its results come back through the overridden
        // methods at the end of the class.
        tilePresenter.setView(this)

        // Bridge events carry a viewId, and each handler acts only when it equals this tile's
        // fusionViewId. Events tagged for another tile, or for an id this tile replaced on a later
        // load, are ignored.
        with(ErnBridge.getBridge()) {
            addArticleSubscriptionId =
                registerAddArticle { data ->
                    if (fusionViewId == data?.viewId) {
                        tilePresenter.replaceOrAddToCart(data.articleId, data.count.toInt())
                    }
                }
            addAlternativeSubscriptionId =
                registerAddAlternativeArticle { data ->
                    if (fusionViewId == data?.viewId) {
                        tilePresenter.replaceWithAlternative(
                            data.articleId,
                            data.count.toInt(),
                            data.unavailableArticleId
                        )
                    }
                }
            openDeeplinkSubscriptionId =
                registerOpenDeeplink { data ->
                    if (fusionViewId == data?.viewId) deeplinkHandler.handleDeeplink(
                        context = context,
                        stringUrl = data.link
                    )
                }
            removeArticleSubscriptionId =
                registerRemoveArticle { data ->
                    if (fusionViewId == data?.viewId) {
                        tilePresenter.changeQuantity(data.articleId, data.count.toInt())
                    }
                }
            showPdpSubscriptionId =
                registerShowPdp { data ->
                    if (fusionViewId == data?.viewId)
                        tilePresenter.openProductWithFeatures(
                            data.articleId,
                            data.features ?: emptyList()
                        )
                }
            removeUnavailableSubscriptionId =
                registerRemoveUnavailableArticles { data ->
                    if (fusionViewId == data?.viewId) {
                        tilePresenter.fetchProduct(data.articleId)
                    }
                }
            showUnavailabilitySubscriptionId =
                registerShowUnavailabilityInfo { data ->
                    if (fusionViewId == data?.viewId) {
                        tilePresenter.showCurrentProduct()
                    }
                }
            showAlternativesSubscriptionId =
                registerShowAlternatives { data ->
                    if (fusionViewId == data?.viewId) {
                        tilePresenter.notifyReplacements()
                    }
                }
            renderSubscriptionId =
                registerOnRender {
                    // The render event delivers the view id itself rather than a data object.
                    if (fusionViewId == it) {
                        // Lifts the white overlay only once the React view for the current id has
                        // rendered.
                        loadingView?.visibility = View.GONE
                    }
                }
        }
    }

    fun setImmutableArticleTileListener(listener: ImmutableArticleTileListener?) {
        // A null listener is passed through to the presenter unchanged.
        tilePresenter.bindExtras(listener)
    }

    fun setUnavailableProduct(unavailableItem: ReplaceableItem) {
        tilePresenter.setReplacementItem(unavailableItem)
    }

    fun release() {
        // The presenter is detached first, before the bridge subscriptions and the React root are
        // torn down.
        tilePresenter.detach()

        with(ErnBridge.getBridge()) {
            unregisterAddArticle(addArticleSubscriptionId)
            unregisterShowUnavailabilityInfo(addAlternativeSubscriptionId)
            unregisterOpenDeeplink(openDeeplinkSubscriptionId)
            unregisterOnSetSelectedSlot(removeArticleSubscriptionId)
            unregisterOnRefresh(showPdpSubscriptionId)
            unregisterShowAlternatives(removeUnavailableSubscriptionId)
            unregisterRemoveGroup(showUnavailabilitySubscriptionId)
            unregisterOnPageDismiss(showAlternativesSubscriptionId)
            unregisterAddAlternativeArticle(renderSubscriptionId)
        }

        // The React application is unmounted before its root view is taken out of the layout.
        reactView?.unmountReactApplication()
        reactView?.let { removeView(it) }
    }

    fun setFusionParams(productIdPair: AppUtils.ProductIdPair?, screenDescriptor: ScreenDescriptor?, extraContexts: List<ContextDescriptor>?) {
        tilePresenter.apply {
            setPositionInfo(productIdPair)
            setListContext(screenDescriptor)
            // The decorators are replaced rather than appended to. For example, two contexts
            // passed after three earlier ones leave exactly two, and a null list leaves none.
            getDecorators().clear()
            extraContexts?.let { getDecorators().addAll(it) }
        }
    }

    fun updateArticleItem(articleItem: SingleArticleItem, animate: Boolean) {
        tilePresenter.bindProduct(articleItem, animate)
    }

    private fun loadFusionView(productTile: ProductTile) {
        // A fresh id is generated on every load, so render and action events still tagged with the
        // previous id no longer match this tile.
        fusionViewId = UUID.randomUUID().toString()
        productTile.setViewId(fusionViewId)
        // The screen position is computed once and reused for later tiles
        if (viewSize == null) {
            viewSize = DisplayUtils.getViewPositionOnScreen(context)
        }
        // Falls back to position (0, 0) when the display lookup gave no position.
        productTile.basketPosition = viewSize ?: BasketPosition(0, 0)

        // An existing React root is reused and only receives new properties; the application is
        // started only on the first load.
        if (reactView != null) {
            reactView?.setAppProperties(productTile.toBundle())
        } else {
            reactView = ReactRootView(context)

            reactView?.startReactApplication(
                ElectrodeReactContainer.getReactInstanceManager(),
                "MideMexShoppingMiniApp",
                productTile.toBundle()
            )

            // The overlay is added after the React view, so the FrameLayout draws it on top and
            // covers the tile until the render event arrives.
            addView(reactView)
            // Overlay that hides the tile until the React view reports its render
            loadingView = View(context).apply {
                setBackgroundResource(R.color.white)
            }
            addView(loadingView)
        }

        // The overlay is shown again on every load, including reloads of an existing root, and
        // stays until the render event matching the new id hides it.
        loadingView?.visibility = View.VISIBLE
    }

    // Product View methods
    override fun showProductJson(
        productJson: String,
        animate: Boolean,
        enabledFeatures: List<FeatureToggle>,
        screenDescriptor: ScreenDescriptor?,
        extraContexts: List<ContextDescriptor>
    ) {
        // Every product JSON shown leads to a full load: a new view id, fresh properties and the
        // overlay made visible again.
        loadFusionView(ProductTile(productJson, animate, animate, enabledFeatures, analyticsContext = screenDescriptor, extraContexts = extraContexts))
    }

    override fun showProductFeatures(articleId: String, features: List<String>) {
        // Returns without navigating if no context is available.
        context ?: return
        // Opens the product through the injected router, passing the feature strings through
        // unchanged.
        navigationManager.openProduct(context, articleId, features)
    }

    override fun showSingleArticle(item: SingleArticleItem) {
        // Does nothing when the router's host is not a ListItemEditView.
        navigator?.addItem(item)
    }

    override fun showReplacements(item: ListItem, replacementItemId: String?) {
        // The callback receives the id of the chosen replacement and opens that product with the
        // category-action feature.
        navigator?.replaceItem(item, replacementItemId) { articleId ->
            context ?: return@replaceItem
            navigationManager.openProduct(context, articleId, listOf("SHOW_CATEGORY_ACTION"))
        }
    }
}
