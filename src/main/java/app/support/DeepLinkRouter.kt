/*
 * Turns requests for products, categories, pages, search, basket, deliveries, messages and profile
 * screens into DeepLinkWrapper values and delivers them to the tabbed navigation. The Navigator
 * host registered through setHost and clearHost decides the path a wrapper takes. Several methods
 * let a present host handle a wrapper in place when it names no destination tab.
 * openWrapperInActivity passes a wrapper to a running TabNavigationActivity, and otherwise starts
 * a new TabNavigationActivity with the wrapper in its intent. Requests that depend on which tabs
 * exist first load the tab bar configuration asynchronously and build their wrapper on the main
 * scheduler once it arrives.
 */
package app.support

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.analytics2.AnalyticsTracker
import app.checkout.payment.CheckoutPaymentFragment
import app.features.FeatureFlags
import app.navigation.Navigator
import account.GtinResolver
import account.StoreAccessRepository
import com.raltarel.android.R
import com.raltarel.android.model.CategoryDeeplinkWrapper
import com.raltarel.android.model.IssueReason
import com.raltarel.android.model.Message
import com.raltarel.android.model.RatingEmotion
import com.raltarel.android.model.bootstrap.PageTabTarget
import com.raltarel.android.model.bootstrap.Tab
import com.raltarel.android.model.bootstrap.TabBarConfiguration
import com.raltarel.android.model.bootstrap.TabType
import com.raltarel.android.model.wrapper.DeepLinkDestination
import com.raltarel.android.model.wrapper.DeepLinkWrapper
import com.raltarel.android.model.wrapper.DeliveryMapWrapper
import com.raltarel.android.model.wrapper.DynamicModule
import com.raltarel.android.model.wrapper.TransitionAnimation
import com.raltarel.android.modules.basket.ui.BasketFragment
import com.raltarel.android.modules.campaign.ui.CampaignActivity
import com.raltarel.android.modules.profile.ui.ProfileActivity
import com.raltarel.android.modules.profile.ui.ProfileFragment
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import com.raltarel.android.ui.feature.delivery.DeliveryDetailActivity
import com.raltarel.android.ui.feature.delivery.DeliveryFragment
import com.raltarel.android.ui.feature.page.PageActivity
import com.raltarel.android.ui.feature.page.PageFusionFragment
import com.raltarel.android.ui.feature.search.SearchFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.subscribeBy
import navigation.PresentationStyle
import app.command.buildDeliveryQuery
import suggest.product.SuggestProductFragment
import io.reactivex.rxjava3.schedulers.Schedulers
import extensions.toQueryString
import timber.log.Timber
import app.home.TabNavigationIntentBuilder
import viewmodel.SchedulerProvider
import initdata.StartInitData

/**
 * Routes deeplinks and paths. When the current navigator's activity is a [TabNavigationActivity] the
 * deeplink is handed to it, otherwise a new [TabNavigationActivity] is started for it.
 */
class DeepLinkRouter(
        private val analyticsHelper: AnalyticsTracker,
        private val bootstrapControl: StoreAccessRepository,
        private val gtinResolverControl: GtinResolver,
        private val schedulerProvider: SchedulerProvider,
        private val featureProvider: FeatureFlags
) {
    /**
     * The current navigator, or null when none is registered.
     */
    private var host: Navigator? = null

    /**
     * Registering a navigator also reports its start destination to analytics as the tab name;
     * this is skipped when the start destination is null.
     */
    @Synchronized
    fun setHost(navigator: Navigator?) {
        host = navigator
        navigator?.startDestination?.let { analyticsHelper.setTabName(it) }
    }

    @Synchronized
    fun clearHost() {
        host = null
    }

    /**
     * Routing blocks call this getter only after the tab configuration arrives, so they see
     * whichever host is registered at that moment, not the one present when the request was made.
     */
    @Synchronized
    fun getHost(): Navigator? = host

    /**
     * Starts the campaign screen directly as an activity; neither the tab configuration nor the
     * host is consulted.
     */
    fun openCampaign(context: Context, campaignName: String) {
        context.startActivity(CampaignActivity.create(context, campaignName).build())
    }

    /**
     * Each recognised flag string switches on one product page action, and unknown strings are
     * ignored. For example, ["SHOW_CATEGORY_ACTION"] gives id=<productId>,
     * show_category_action=true and show_remove_from_purchases_page_action=false in the page's
     * query string, since the map values are turned into strings before toQueryString.
     */
    fun openProduct(context: Context, productId: String, features: List<String> = emptyList()) {
        // The configuration value is not read here; loading it only defers routing until it is
        // available.
        loadTabBarConfiguration {
            val wrapper = DeepLinkWrapper(
                null,
                null,
                listOf(
                    buildProductDetailsDestination(
                        productId,
                        showCategoryAction = features.contains("SHOW_CATEGORY_ACTION"),
                        showRemoveFromPurchasesPageAction = features.contains("SHOW_REMOVE_FROM_PURCHASES_PAGE_ACTION")
                    )
                )
            )
            // A host present at this moment handles the product page directly. Without a host, or
            // when the wrapper names a destination tab, openWrapperInActivity decides, and with no
            // host that always means starting a new activity.
            val navigator = getHost()
            if (navigator != null && wrapper.destinationTabId == null) {
                navigator.handleDeepLink(wrapper)
            } else {
                openWrapperInActivity(context, wrapper)
            }
        }
    }

    /**
     * Routes without loading the tab configuration. The basket is addressed by the CART tab type
     * and always goes through openWrapperInActivity, so the host's in-place path is never taken.
     */
    fun openBasket(
        context: Context,
        highlightAddButton: Boolean = false,
        highlightCheckImmediately: Boolean = false,
        checkoutPage: String? = null,
        dynamicCheckoutError: Boolean = false
    ) {
        val destination = DeepLinkDestination(
            R.id.basket_fragment,
            BasketFragment.createArgs(
                highlightAddButton,
                highlightCheckImmediately,
                checkoutPage,
                dynamicCheckoutError
            )
        )

        val wrapper = DeepLinkWrapper(
            null, TabType.CART, listOf(destination)
        )

        openWrapperInActivity(context, wrapper)
    }

    /**
     * noTransition is passed on as the clearStack flag of openWrapperInActivity. When true, a
     * newly started TabNavigationActivity uses withClearStack instead of withClearTop. It has no
     * effect when a TabNavigationActivity already hosts.
     */
    fun openCategory(
        context: Context,
        categoryWrapper: CategoryDeeplinkWrapper,
        noTransition: Boolean
    ) {
        // A wrapper with an L1 category id goes entirely to buildCategoryWrapper, whatever its
        // product or lower category ids are.
        loadTabBarConfiguration { tabBarConfiguration ->
            if (categoryWrapper.l1CategoryId != null) {
                buildCategoryWrapper(context, tabBarConfiguration, categoryWrapper)
                return@loadTabBarConfiguration
            }

            // Destinations collected here are used only by the product and plain branches below;
            // the buildCategoryWrapper branch starts its own list and drops these.
            val destinations = mutableListOf<DeepLinkDestination>()
            // When a PAGE tab exists, it opens with its own page as the first destination.
            // Otherwise the landing tab is chosen with no destination of its own, and tabToOpen is
            // null if the configuration has no landing tab either.
            val tabToOpen = when {
                tabBarConfiguration.getTabByType(TabType.PAGE) != null -> {
                    val tab = tabBarConfiguration.getTabByType(TabType.PAGE)
                    destinations.add(
                        DeepLinkDestination(
                            R.id.page_fragment,
                            tab?.let {
                                PageFusionFragment.buildForTab(tab, removeFloatingViews = true)
                            } ?: Bundle()
                        )
                    )
                    tab
                }
                else -> {
                    tabBarConfiguration.getLandingTab()
                }
            }

            when {
                // Product details open here only when a product id is given without an L2
                // category; any other match of this outer branch opens in the legacy search tab.
                categoryWrapper.hasProductId() ||
                categoryWrapper.hasL3Category() ||
                (tabToOpen?.tabType == TabType.LEGACY_SEARCH && categoryWrapper.hasL2Category()) -> when {
                    // Example: a product id without an L2 category, with a PAGE tab present, gives
                    // that tab two destinations: its own page, then the product details page
                    // pushed with a side slide. A product id that comes with an L2 category goes
                    // to buildCategoryWrapper instead.
                    categoryWrapper.productId != null && !categoryWrapper.hasL2Category() -> {
                        destinations.add(
                            buildProductDetailsDestination(
                                productId = categoryWrapper.productId
                            )
                        )
                        DeepLinkWrapper(tabToOpen?.id, tabToOpen?.tabType, destinations).let {
                            openWrapperInActivity(context, it, noTransition)
                        }
                    }
                    else -> buildCategoryWrapper(context, tabBarConfiguration, categoryWrapper)
                }
                else -> {
                    // Reached when there is no product id, no L3 category, and no L2 category to
                    // show in a legacy search tab. Only the chosen tab opens, with its page
                    // destination if it is a PAGE tab.
                    DeepLinkWrapper(tabToOpen?.id, tabToOpen?.tabType, destinations).let {
                        openWrapperInActivity(context, it, noTransition)
                    }
                }
            }
        }
    }

    /**
     * Pages are routed three ways. MODAL_FULL_SCREEN starts a separate PageActivity at once,
     * without loading the tab configuration. A page that is the root of a tab opens in that tab.
     * Any other page is shown as a dynamic module over the current screen or pushed onto the
     * navigation stack.
     */
    fun openPage(context: Context, pageId: String, presentationStyle: PresentationStyle?, searchQuery: String? = null, currentPageId: String? = null) {
        if (presentationStyle === PresentationStyle.MODAL_FULL_SCREEN) {
            // currentPageId travels as fromScreen only in the two modal forms; the tab-root and
            // stack forms do not receive it.
            val dynamicModule = PageFusionFragment.buildArguments(
                pageId, searchQuery, presentationStyle, fromScreen = currentPageId)
            val intent = PageActivity.createIntent(context, dynamicModule)
            context.startActivity(intent)
            (context as? Activity)?.overridePendingTransition(R.anim.slide_in_bottom, R.anim.stay_medium)
        } else {
            // The first tab whose PageTabTarget reference equals pageId wins. Its page opens as
            // that tab's root with PresentationStyle.ROOT, whatever style was requested.
            loadTabBarConfiguration { tabBarConfiguration ->
                val wrapper = tabBarConfiguration.tabs.firstOrNull { tab ->
                    tab.target is PageTabTarget && tab.target.reference == pageId
                }?.let { tab ->
                    DeepLinkWrapper(
                        tab.id,
                        null,
                        listOf(
                            DeepLinkDestination(
                                R.id.page_fragment,
                                PageFusionFragment.buildArguments(pageId, searchQuery, PresentationStyle.ROOT)
                            )
                        )
                    )
                } ?: when {
                    // Reached only when no tab owns the page. The page is then shown as the named
                    // dynamic module rather than as a navigation destination.
                    presentationStyle == PresentationStyle.MODAL_OVER_CONTEXT -> {
                        DeepLinkWrapper(
                            dynamicModule = DynamicModule(
                                "PageFusionFragment",
                                PageFusionFragment.buildArguments(
                                    pageId,
                                    searchQuery,
                                    presentationStyle,
                                    fromScreen = currentPageId
                                )
                            )
                        )
                    }
                    else -> {
                        // A null presentation style, or any style not handled above, ends here and
                        // pushes the page onto the current stack with a side slide.
                        DeepLinkWrapper(
                            null,
                            null,
                            listOf(
                                DeepLinkDestination(
                                    R.id.page_fragment,
                                    PageFusionFragment.buildArguments(pageId, searchQuery, PresentationStyle.NAVIGATION_STACK),
                                    false,
                                    TransitionAnimation.SLIDE_SIDES
                                )
                            )
                        )
                    }
                }

                // Same dispatch as openProduct: a present host handles the wrapper in place only
                // when it reports no destination tab.
                val navigator = getHost()
                if (navigator != null && wrapper.destinationTabId == null) {
                    navigator.handleDeepLink(wrapper)
                } else {
                    openWrapperInActivity(context, wrapper)
                }
            }
        }
    }

    /**
     * Wraps a single id in CategoryDeeplinkWrapper and runs the full openCategory routing. By
     * default a new activity clears to the top rather than clearing the stack.
     */
    fun openCategoryById(
        context: Context,
        categoryId: String? = null,
        noTransition: Boolean = false
    ) {
        openCategory(context, CategoryDeeplinkWrapper(categoryId), noTransition)
    }

    /**
     * openContent, openPath and refresh act only on a registered host and are silently dropped
     * when there is none.
     */
    fun openContent(contentId: String) {
        host?.openPromptMessage(contentId)
    }

    fun openPath(pathName: String) {
        host?.openModule(pathName)
    }

    /**
     * Both delivery module methods send a DeliveryFusionFragment module in full-screen modal mode
     * and differ only in the DeliveryFragment argument builder used. With no host, the request is
     * dropped instead of starting an activity.
     */
    fun openDeliveryModule(deliveryId: String) {
        val module = DynamicModule(
            "DeliveryFusionFragment",
            DeliveryFragment.createModalDeliveryArgs(
                deliveryId,
                featureFlags = featureProvider.featureToggles(),
                presentationMode = PresentationStyle.MODAL_FULL_SCREEN
            )
        )
        val wrapper = DeepLinkWrapper(dynamicModule = module)
        getHost()?.handleDeepLink(wrapper)
    }

    fun openDeliveryFusion(deliveryId: String) {
        val module = DynamicModule(
            "DeliveryFusionFragment",
            DeliveryFragment.createBasicDeliveryArgs(
                deliveryId,
                featureFlags = featureProvider.featureToggles(),
                presentationMode = PresentationStyle.MODAL_FULL_SCREEN
            )
        )
        val wrapper = DeepLinkWrapper(dynamicModule = module)
        getHost()?.handleDeepLink(wrapper)
    }

    /**
     * Back to the tabbed home as it is, closing what is open on top of it.
     */
    fun openHome(context: Context) {
        context.startActivity(TabNavigationIntentBuilder(context).withClearTop().build())
    }

    /**
     * The wrapper targets the landing tab only when the host is not shown in a
     * TabNavigationActivity. When it is, the wrapper carries no tab id and goes straight to that
     * activity.
     */
    fun openDeepLink(context: Context, deeplink: String = "") {
        loadTabBarConfiguration { tabBarConfiguration ->
            val landingTabId = when (getHost()?.activity is TabNavigationActivity) {
                true -> null
                else -> tabBarConfiguration.getLandingTab()?.id
            }
            // The deeplink string is not parsed here. It is placed in the StartInitData of the
            // profile destination, whose kind buildProfileDestination picks by feature flag.
            val wrapper = DeepLinkWrapper(
                landingTabId,
                null,
                listOf(buildProfileDestination(deeplink))
            )
            openWrapperInActivity(context, wrapper)
        }
    }

    fun openSlotSelector(context: Context, currentPageId: String?) {
        openPage(
            context,
            pageId = "slot-selector-root",
            presentationStyle = PresentationStyle.MODAL_FULL_SCREEN,
            currentPageId = currentPageId
        )
    }

    /**
     * Example: deliveryId "d42" with collapseMissedProducts true yields
     * "deliveries-list/delivery-detail;id=d42,section=missing-products", which openDeepLink hands
     * to the profile destination.
     */
    fun openDeliverySection(context: Context, deliveryId: String, collapseMissedProducts: Boolean) {
        val deeplink = buildString {
            append("deliveries-list/delivery-detail;id=$deliveryId")
            if (collapseMissedProducts) append(",section=missing-products")
        }
        openDeepLink(context, deeplink)
    }

    /**
     * Routed through openTab, so the map opens only in a PAGE tab and otherwise only a warning is
     * logged. The deliveryId passed to the map wrapper may be null.
     */
    fun openDeliveryMapDeeplink(context: Context, deliveryId: String?) {
        openTab(
            context = context,
            createBundle = { tab ->
                when (tab.tabType) {
                    TabType.PAGE -> PageFusionFragment.buildForTab(tab, deliveryMapWrapper = DeliveryMapWrapper(true, deliveryId))
                    else -> Bundle()
                }
            },
            fallback = {
                Timber.w("Unable to handle delivery map deeplink for id $deliveryId")
            }
        )
    }

    /**
     * Unlike the map and message variants, no extra data is added to the chosen tab's page bundle.
     */
    fun openDeliveryRatingDeeplink(context: Context) {
        openTab(
            context = context,
            createBundle = { tab ->
                when (tab.tabType) {
                    TabType.PAGE -> PageFusionFragment.buildForTab(tab)
                    else -> Bundle()
                }
            },
            fallback = {
                Timber.w("Unable to handle delivery rating deeplink")
            }
        )
    }

    /**
     * Example: emotion HAPPY shows the rating module over the current screen, while any other
     * emotion, or null, shows it full screen. A null reason leaves issue null; otherwise its
     * toString is passed. The request is dropped when no host is registered.
     */
    fun openDeliveryRating(deliveryId: String, emotion: RatingEmotion?, reason: IssueReason?) {
        val module = DynamicModule(
            "DeliveryFusionFragment",
            DeliveryFragment.createDeliveryArgs(
                deliveryId,
                featureFlags = featureProvider.featureToggles(),
                issue = reason?.toString(),
                presentationMode = if (emotion?.value == RatingEmotion.HAPPY.value) {
                    PresentationStyle.MODAL_OVER_CONTEXT
                } else {
                    PresentationStyle.MODAL_FULL_SCREEN
                },
                rating = emotion?.value
            )
        )
        val wrapper = DeepLinkWrapper(dynamicModule = module)
        getHost()?.handleDeepLink(wrapper)
    }

    /**
     * The suggestion dialog and the floating checkout both go through openWrapperInActivity as
     * dynamic modules, so the in-place path is not used even when a host exists.
     */
    fun openSuggestProduct(context: Context) {
        val wrapper = DeepLinkWrapper(
                dynamicModule = DynamicModule("SuggestProductDialog", SuggestProductFragment.createArgs(true))
        )
        openWrapperInActivity(context, wrapper)
    }

    /**
     * With PPP_DELIVERY_DETAILS enabled, the receipt is a full-screen modal page whose query
     * buildDeliveryQuery builds from deliveryId. Otherwise DeliveryDetailActivity starts. Both use
     * the same slide-up transition when context is an Activity.
     */
    fun openDeliveryReceipt(context: Context, deliveryId: String) {
        if (featureProvider.isFeatureEnabled("PPP_DELIVERY_DETAILS")) {
            openPage(
                context = context,
                pageId = "delivery-receipt-page",
                presentationStyle = PresentationStyle.MODAL_FULL_SCREEN,
                searchQuery = buildDeliveryQuery(deliveryId)
            )
        } else {
            context.startActivity(DeliveryDetailActivity.newIntentBuilder(context, deliveryId).toIntent())
            (context as? Activity)?.overridePendingTransition(R.anim.slide_in_bottom, R.anim.stay_medium)
        }
    }

    fun openCheckoutFloating(context: Context, checkoutPage: String? = null) {
        val wrapper = DeepLinkWrapper(
            dynamicModule = DynamicModule("CheckoutFloatingContainerFragment", CheckoutPaymentFragment.createBundle(checkoutPage, true))
        )
        openWrapperInActivity(context, wrapper)
    }

    /**
     * The message id goes into the bundle of the PAGE tab that openTab chooses.
     */
    fun openMessage(context: Context, messageId: String) {
        openTab(
            context = context,
            createBundle = { tab ->
                when (tab.tabType) {
                    TabType.PAGE -> PageFusionFragment.buildForTab(tab, messageId)
                    else -> Bundle()
                }
            },
            fallback = {
                Timber.w("Unable to handle message deeplink for messageId $messageId")
            }
        )
    }

    fun refresh() {
        host?.clearDynamicModule()
    }

    /**
     * A legacy search tab is looked up only when isFooterSearchEnabled is true. Without one, the
     * wrapper has no tab id and may be handled in place by the host.
     */
    fun openSearch(
        context: Context,
        query: String?,
        ean: String?,
        shoppingListId: String?,
        isFooterSearchEnabled: Boolean
    ) {
        loadTabBarConfiguration { tabBarConfiguration ->
            val searchPageTab = when {
                isFooterSearchEnabled -> tabBarConfiguration.tabs.firstOrNull { tab -> tab.tabType == TabType.LEGACY_SEARCH }
                else -> null
            }

            val destination = when {
                // Example: with a legacy search tab and a null query, the category tree opens in
                // that tab. A query of "milk", or even an empty string, opens the search fragment
                // instead, because only null selects the tree.
                searchPageTab != null && query == null -> {
                    DeepLinkDestination(
                        R.id.category_tree_fragment
                    )
                }
                else -> {
                    // The first argument is true for a null or empty query. showPmls is true only
                    // when no legacy search tab was found.
                    DeepLinkDestination(
                        R.id.search_fragment,
                        SearchFragment.createArguments(
                            query.isNullOrEmpty(),
                            query,
                            ean,
                            shoppingListId,
                            showPmls = searchPageTab == null
                        )
                    )
                }
            }

            // searchPageTab decides both the tab id and, through it, whether the host may handle
            // the wrapper in place below.
            val wrapper = DeepLinkWrapper(
                searchPageTab?.id,
                null,
                listOf(destination)
            )
            val navigator = getHost()
            if (navigator != null && wrapper.destinationTabId == null) {
                navigator.handleDeepLink(wrapper)
            } else {
                openWrapperInActivity(context, wrapper)
            }
        }
    }

    // Builds the product details page destination
    private fun buildProductDetailsDestination(
        productId: String,
        showCategoryAction: Boolean = false,
        showRemoveFromPurchasesPageAction: Boolean = false
    ) =
        DeepLinkDestination(
            R.id.page_fragment,
            PageFusionFragment.buildArguments(
                "product-details-page-root",
                mapOf(
                    "id" to productId,
                    "show_category_action" to showCategoryAction,
                    "show_remove_from_purchases_page_action" to showRemoveFromPurchasesPageAction
                ).mapValues { it.value.toString() }.toQueryString(),
                PresentationStyle.NAVIGATION_STACK
            ),
            false,
            TransitionAnimation.SLIDE_SIDES
        )

    /**
     * Resolution runs on the io scheduler and is observed on the main thread. Completion and
     * errors are both swallowed, so callers get no result or failure signal from this method.
     */
    fun resolveGtin(url: String) {
        gtinResolverControl.resolveGtinCode(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { }, onComplete = { })
    }

    /**
     * GLOBAL_NAVIGATION chooses between a profile fragment pushed on the navigation stack and a
     * profile activity shown as a full-screen modal. errorTitle carries the deeplink string passed
     * by openDeepLink.
     */
    private fun buildProfileDestination(errorTitle: String) =
        if (featureProvider.isFeatureEnabled("GLOBAL_NAVIGATION")) {
            DeepLinkDestination(
                R.id.profile_fragment,
                ProfileFragment.createArgsFromInitData(StartInitData(errorTitle, PresentationStyle.NAVIGATION_STACK))
            )
        } else {
            DeepLinkDestination(
                R.id.profile_activity,
                ProfileActivity.createArgs(StartInitData(errorTitle, PresentationStyle.MODAL_FULL_SCREEN))
            )
        }

    /**
     * A host whose activity is a TabNavigationActivity receives the wrapper directly, no new
     * activity starts, and clearStack has no effect. With no host, or another kind of activity, a
     * new TabNavigationActivity is started.
     */
    private fun openWrapperInActivity(
        context: Context,
        wrapper: DeepLinkWrapper,
        clearStack: Boolean = false
    ) {
        when (val activity = getHost()?.activity) {
            is TabNavigationActivity -> activity.handleDeepLink(wrapper)
            else -> startDeepLinkActivity(context, wrapper, clearStack)
        }
    }

    /**
     * The builder's withClearStack option is used only when clearStack is true; every other call
     * gets withClearTop, as openHome does.
     */
    private fun startDeepLinkActivity(context: Context, wrapper: DeepLinkWrapper, clearStack: Boolean) {
        context.startActivity(TabNavigationIntentBuilder(context)
                .withDeepLink(wrapper)
                .also {
                    when {
                        clearStack -> it.withClearStack()
                        else -> it.withClearTop()
                    }
                }
                .build()
        )
    }

    /**
     * Opens a product, L1 or L2 category page in the legacy search tab, or without a tab
     * when the navigator already starts at the search destination.
     */
    private fun buildCategoryWrapper(context: Context, tabBarConfiguration: TabBarConfiguration, categoryWrapper: CategoryDeeplinkWrapper) {
        val destinations = mutableListOf<DeepLinkDestination>()
        // startDestination is compared with "SEARCH" ignoring case. A missing host or start
        // destination counts as no match, so the legacy search tab is targeted.
        val tabToOpen = if (getHost()?.startDestination.equals("SEARCH", true)) {
            null
        } else {
            tabBarConfiguration.getTabByType(TabType.LEGACY_SEARCH)
        }
        // The L3 id takes precedence over the L2 id when deciding whether a category page below L1
        // is needed.
        val targetCategoryId = categoryWrapper.l3CategoryId ?: categoryWrapper.l2CategoryId
        val productId = categoryWrapper.productId
        // The first match wins. A product id always gives the product details page. No L2 or L3 id
        // gives the L1 page for l1CategoryId, or an empty id when that is null. An L2 id gives the
        // L2 page. An L3 id without an L2 id adds no destination, so the tab opens alone.
        when {
            productId != null -> {
                destinations.add(
                    buildProductDetailsDestination(productId = productId)
                )
            }
            targetCategoryId.isNullOrEmpty() -> {
                destinations.add(
                    buildCategoryDestination("L1-category-page-root", localityId = categoryWrapper.l1CategoryId ?: "", islandId = null)
                )
            }
            // Example: l2CategoryId "c2" with l3CategoryId "c3" gives L2-category-page-root with
            // category_id=c2 and l3_category_id=c3; without the L3 id, only category_id is sent.
            categoryWrapper.l2CategoryId != null -> {
                destinations.add(
                    buildCategoryDestination("L2-category-page-root", localityId = categoryWrapper.l2CategoryId, islandId = categoryWrapper.l3CategoryId)
                )
            }
        }
        // Always passes false for clearStack, so noTransition from openCategory does not reach
        // this path.
        DeepLinkWrapper(tabToOpen?.id, tabToOpen?.tabType, destinations).let {
            openWrapperInActivity(context, it, false)
        }
    }

    private fun buildCategoryDestination(
        targetTabReference: String,
        localityId: String,
        islandId: String?
    ): DeepLinkDestination {
        // The L3 key is left out entirely when islandId is null, rather than being sent empty.
        val dataBundle = buildMap {
            put("category_id", localityId)
            if (islandId != null) put("l3_category_id", islandId)
        }

        return DeepLinkDestination(
            R.id.page_fragment,
            PageFusionFragment.buildArguments(
                targetTabReference,
                dataBundle.toQueryString(),
                PresentationStyle.NAVIGATION_STACK
            ),
            false
        )
    }

    /**
     * Errors are logged, and if the tab bar configuration can't be loaded, nothing opens. The
     * block always runs on the main thread because it touches activities.
     */
    private fun loadTabBarConfiguration(block: (tabBarConfiguration: TabBarConfiguration) -> Unit) {
        // Every call fetches the configuration again. The block receives each configuration
        // emitted, on the main scheduler.
        bootstrapControl.getTabBarConfiguration()
                .subscribeOn(schedulerProvider.computationScheduler)
                .observeOn(schedulerProvider.mainThreadScheduler)
                .subscribe(
                        { block(it) },
                        { error ->
                            Timber.e(error, "Unable to load tab bar configuration")
                        }
                )
    }

    // Opens the first tab rendering the message bar, or else the first page tab; falls back when it is no page tab
    private fun openTab(context: Context, createBundle: (tab: Tab) -> Bundle, fallback: () -> Unit) {
        // The destructured first component of the configuration is searched as the tab list.
        loadTabBarConfiguration { (tabs) ->
            val tabToOpen = tabs.firstOrNull { tab ->
                tab.messageBehaviour.displayPositionsToRender.contains(Message.DisplayPosition.MESSAGE_BAR)
            } ?: tabs.firstOrNull { tab ->
                tab.tabType == TabType.PAGE
            }
            // Only a PAGE tab is opened. Example: if the first message-bar tab has another type,
            // fallback runs even when a later PAGE tab exists, because the page-tab search applies
            // only when no tab renders the message bar.
            if (tabToOpen != null && tabToOpen.tabType == TabType.PAGE) {
                DeepLinkWrapper(tabToOpen.id, null, listOf(DeepLinkDestination(
                    R.id.page_fragment,
                    createBundle(tabToOpen)
                ))).let {
                    openWrapperInActivity(context, it)
                }
            } else {
                // Every caller shown passes a fallback that only logs a warning, so nothing opens
                // in this case.
                fallback.invoke()
            }
        }
    }
}
