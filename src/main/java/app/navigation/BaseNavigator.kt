package app.navigation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavOptions
import app.checkout.payment.CheckoutPaymentFragment
import app.di.ContentDetailsPromptFragment
import app.injection2.ToolbarFragment
import app.instance.InstanceHolder
import categoryheader.CategoryHeader
import com.raltarel.android.R
import com.raltarel.android.model.wrapper.DeepLinkDestination
import com.raltarel.android.model.wrapper.DeepLinkWrapper
import com.raltarel.android.model.wrapper.DynamicModule
import com.raltarel.android.model.listitems.ReplaceableItem
import com.raltarel.android.navigation.navigator.ModuleNavigator
import com.raltarel.android.ui.activity.BaseActivity
import com.raltarel.android.ui.container.MiniAppFragment
import com.raltarel.android.ui.feature.product.menu.ProductMenuAction
import com.raltarel.android.ui.feature.product.menu.ProductMenuFragment
import com.raltarel.android.ui.feature.product.menu.ProductMenuItem
import com.raltarel.android.ui.fragment.FloatingFragment
import com.raltarel.android.ui.feature.delivery.DeliveryFragment
import com.raltarel.android.ui.feature.page.PageFusionFragment
import extensions.FragmentTransactionType
import extensions.commitFragment
import extensions.navigateToDestination
import extensions.navigateWithAnimation
import extensions.popToStart
import extensions.removeFragmentById
import navigation.PresentationStyle
import profile.editor.ListItemEditView
import storefront.StorefrontRootViewModel
import suggest.product.SuggestProductFragment
import timber.log.Timber

/**
 * Holds one NavHostFragment and routes deep links, dynamic modules and prompts through it. The
 * constructor's startDestinationArgs are also the fallback for both reset methods.
 */
abstract class BaseNavigator(
    fragment: NavHostFragment? = null,
    private val startDestinationArgs: Bundle? = null,
    override val startDestination: String? = null,
    private val graphId: Int
) : Navigator, ModuleNavigator, StorefrontRootViewModel {

    /**
     * A supplied fragment is used as is. graphId and startDestinationArgs only shape the host
     * created here.
     */
    val navHostFragment: NavHostFragment =
        fragment ?: NavHostFragment.create(graphId, startDestinationArgs)


    val navHostFragment2: NavHostFragment
        get() = navHostFragment

    override val activity: FragmentActivity?
        get() = navHostFragment2.activity

    /**
     * Property form of navController(): null while the host has no controller.
     */
    val navController: NavController?
        get() = navController()

    private fun resolveTransactionType(): FragmentTransactionType {
        // Starting from MODAL_OVER_CONTEXT means a missing activity, an empty container or a
        // fragment that is not a PresentationModeProvider all give REPLACE. A provider returning
        // null gives ADD.
        var presentationMode: PresentationStyle? = PresentationStyle.MODAL_OVER_CONTEXT
        val fragmentManager = activity?.supportFragmentManager
        val currentFragment =
            fragmentManager?.let { it.findFragmentById(R.id.dynamic_module_container) }
        if (currentFragment is PresentationModeProvider) {
            presentationMode = currentFragment.getPresentationMode()
        }
        // Only replace a page if it is a modal, otherwise add a new fragment to the backstack
        return if (presentationMode == PresentationStyle.MODAL_OVER_CONTEXT) FragmentTransactionType.REPLACE else FragmentTransactionType.ADD
    }

    override fun clearDynamicModule() {
        activity?.supportFragmentManager?.let { fragmentManager ->
            fragmentManager.removeFragmentById(
                R.id.dynamic_module_container
            )
        }
    }

    /**
     * false skips the back stack step in navigateToDestinations before the forced navigation.
     */
    override fun handleDeepLink(wrapper: DeepLinkWrapper) {
        // Forcefully navigate to the destinations specified in the wrapper
        navigateToDestinations(wrapper.destinations, false)

        // An additional dynamic module can be displayed above the forcefully opened page
        wrapper.dynamicModule?.let { dynamicModule -> showDynamicModule(dynamicModule) }
    }

    override fun openModule(name: String) {
        val miniApp = MiniAppFragment.newInstance(name)
        activity?.supportFragmentManager?.let { fragmentManager ->
            fragmentManager.commitFragment(
                miniApp,
                R.id.dynamic_module_container,
                name
            )
        }
    }

    override fun openPromptMessage(contentId:String) {
        val contentDetailsDialog = ContentDetailsPromptFragment.newInstance(contentId)

        activity?.supportFragmentManager?.let { fragmentManager ->
            fragmentManager.commitFragment(
                contentDetailsDialog,
                R.id.dynamic_module_container,
                "PromptMessageFragment"
            )
        }
    }

    /**
     * True only when the first child of the host is a ToolbarFragment and the controller call
     * returns true. An empty list, no controller or any exception gives false.
     */
    fun canGoBack(): Boolean {
        return try {
            navHostFragment2.childFragmentManager.fragments
                .takeIf { it.isNotEmpty() }?.first()
                ?.takeIf { it is ToolbarFragment<*> }
                ?.let {
                    navController()?.popBackStack() ?: false
                } ?: false
        } catch (e: Exception) {
            // Ignored
            false
        }
    }

    /**
     * Returns null instead of propagating IllegalStateException, so every caller treats an unready
     * host as having no controller.
     */
    fun navController(): NavController? =
        try {
            NavHostFragment.findNavController(navHostFragment2)
        } catch (e: IllegalStateException) {
            null
        }

    fun findNavigableFragment(fragments: List<Fragment>): ToolbarFragment<*>? {
        return fragments.filterIsInstance<ToolbarFragment<*>>().firstOrNull()
    }

    open fun navigateToDestinations(
        destinations: List<DeepLinkDestination>,
        withBackStack: Boolean = true
    ) {
        if (destinations.isEmpty()) {
            return
        }

        val navController = navController() ?: return
        var currentGraph: NavGraph = navController.graph
        var currentNode: NavDestination = currentGraph

        // Two shortcuts apply only to a single-entry path: the link names the graph itself, or it
        // names the current destination and allows reuse.
        if (destinations.size == 1) {
            // Get current node
            val deepLink = destinations[0]
            val currentDestinationId = navController.currentDestination?.id

            // The deep link points at the current graph itself
            if (deepLink.destinationId == currentGraph.id) {
                navController()?.setGraph(currentGraph, deepLink.bundle)
                return
            }

            // If current "fragment" matches the deep link
            // restore its state with new data
            if (deepLink.destinationId == currentDestinationId && deepLink.reuseCurrentDestination) {
                try {
                    // The return inside let ends the whole method once a non-empty fragment list
                    // exists, even if no ToolbarFragment is found. Only an empty list falls
                    // through to normal navigation.
                    navHostFragment2.childFragmentManager.fragments
                        .takeIf { it.isNotEmpty() }?.let { fragments ->
                            findNavigableFragment(fragments)?.restoreState(deepLink.bundle)
                            return
                        }
                } catch (e: Exception) {
                    Timber.e(
                        e,
                        "Unable to retrieve current fragment from NavHostFragment. Current destination: ${navController()?.currentDestination?.id}"
                    )
                    // A failed lookup stops here rather than navigating to a second copy of the
                    // destination.
                    return
                }
            }
        }

        if (withBackStack) {
            // isRoot is true only for a single destination whose id equals the graph's start destination.
            val isRoot = destinations.singleOrNull()?.destinationId == currentGraph.startDestination
            navController()?.popBackStack(currentGraph.startDestination, isRoot)
        }

        // Based on the deep link path, navigate to specific destinations
        for (deepLink in destinations) {
            // currentNode only ever holds the root graph or a nested NavGraph, so the cast holds.
            // Each id is looked up in the most recently entered nested graph.
            val destination = (currentNode as NavGraph).findNode(deepLink.destinationId)
            if (destination == null) {
                // Out of graph
                Timber.w("Unknown destination during deep link ${deepLink.destinationId}")
                // An unknown id aborts the rest of the path. Earlier entries have already been
                // navigated and stay on the stack.
                return
            }

            if (destination is NavGraph) {
                currentNode = destination
                currentGraph = destination
            }

            // A link naming the graph's start destination is sent to the graph's own id instead.
            val targetDestination =
                if (deepLink.destinationId == currentGraph.startDestination) currentGraph.id else deepLink.destinationId
            navController()?.let { navController ->
                navController.navigateWithAnimation(
                    targetDestination,
                    deepLink.bundle,
                    deepLink.transitionAnimation
                )
            }
        }
    }

    /**
     * Only the four class names below build a fragment. Any other name returns without showing or
     * clearing anything.
     */
    fun showDynamicModule(dynamicModule: DynamicModule) {
        val activity = activity ?: return

        val (className, arguments) = dynamicModule
        val dynamicFragment: Fragment = when (className) {
            "SuggestProductDialog" -> SuggestProductFragment()
            "CheckoutFloatingContainerFragment" -> CheckoutPaymentFragment()
            "DeliveryFusionFragment" -> DeliveryFragment()
            "PageFusionFragment" -> PageFusionFragment()
            else -> return
        }.apply {
            this.arguments = arguments
        }

        // Only MODAL_FULL_SCREEN counts as modal. Null arguments or a missing key give false.
        val isModal =
            arguments?.getSerializable("extra_page_presentation_mode") == PresentationStyle.MODAL_FULL_SCREEN
        activity.supportFragmentManager.commitFragment(
            dynamicFragment,
            R.id.dynamic_module_container,
            className,
            resolveTransactionType(),
            isModal
        )
    }

    fun notifyCurrentFragmentBack() {
        try {
            // Only the first child fragment is told to suppress its enter animation.
            navHostFragment2.childFragmentManager.fragments
                .takeIf { it.isNotEmpty() }
                ?.let { fragments ->
                    (fragments[0] as? ToolbarFragment<*>)?.suppressEnterAnimation()
                }
        } catch (e: Exception) {
            Timber.e(e, "Unable to retrieve current fragment from NavHostFragment.")
        }
    }

    override val isAttached: Boolean
        get() = navController()?.navigateUp() ?: false

    override val isActive: Boolean
        get() {
            // A first child ToolbarFragment with a floating view counts as active regardless of
            // the controller.
            return try {
                val fragments = navHostFragment2.childFragmentManager.fragments
                if (fragments.isNotEmpty()) {
                    val navigableFragment = fragments[0] as? ToolbarFragment<*>
                    if (navigableFragment != null && navigableFragment.hasFloatingView()) {
                        return true
                    }
                }

                navController()?.popBackStack() ?: false
            } catch (e: Exception) {
                false
            }
        }

    /**
     * A null argument falls back to the constructor's startDestinationArgs.
     */
    override fun resetNavigation(startFragmentArguments: Bundle?) {
        navController()?.let { navController ->
            navController.navigateToDestination(
                graphId,
                startFragmentArguments ?: startDestinationArgs
            )
        }
    }

    override fun resetModule(startFragmentArguments: Bundle?) {
        navController()?.let { navController ->
            navController.popToStart(
                startFragmentArguments ?: startDestinationArgs
            )
        }
    }

    /**
     * Goes back one destination; false when the controller is missing or already at the start.
     */
    fun navigateBack(): Boolean = navController()?.navigateUp() ?: false

    /**
     * Restarts the module at its start destination with the constructor's arguments, whatever a
     * subclass's resetModule does.
     */
    fun resetModuleWithDefaults() {
        navController()?.popToStart(startDestinationArgs)
    }

    /**
     * Shows the category tree again at its top level, in place of the current category tree.
     */
    fun returnToCategories() {
        val options = NavOptions.Builder()
            .setPopUpTo(R.id.category_tree_fragment, true)
            .build()
        navController()?.navigate(R.id.category_tree_fragment, null, options)
    }

    /**
     * Ends a sub-flow: everything above the graph's start destination is popped.
     */
    fun finishFlow() {
        navController()?.let { navController ->
            navController.popBackStack(navController.graph.startDestination, false)
        }
    }

    // ---- ModuleNavigator and StorefrontRootViewModel: the older product and storefront screens'
    // requests, done as the live screens do them ----

    private val screen: BaseActivity?
        get() = activity as? BaseActivity

    override fun openProduct(productId: String) {
        screen?.let { it.navigationManager.openProduct(it, productId) }
    }

    /** As the live alternatives sheet: the alternative's product page. */
    override fun openAlternative(productId: String?, replaceableItem: ReplaceableItem?) {
        if (productId != null) screen?.let { it.navigationManager.openProduct(it, productId, listOf("SHOW_CATEGORY_ACTION")) }
    }

    /** The chosen product goes into the cart in the unavailable item's place. */
    override fun selectReplacement(unavailableItem: ReplaceableItem?, productId: String?) {
        if (unavailableItem == null || productId == null) return
        val cart = InstanceHolder.getInstance().productControl()
        val count = maxOf(1, cart.getArticleCount(unavailableItem.itemId))
        cart.addArticle(productId, null, count)
            .andThen(cart.removeArticle(unavailableItem.itemId, null, count, null))
            .subscribe({ }, { e -> Timber.e(e, "Unable to replace unavailable item ${unavailableItem.itemId} with $productId") })
    }

    override fun openProductMenu(productMenuItem: ProductMenuItem) {
        val menu = ProductMenuFragment().apply {
            arguments = ProductMenuFragment.createArguments(
                productMenuItem, listOf(ProductMenuAction.GO_TO_PRODUCT_DETAILS, ProductMenuAction.GO_TO_CATEGORY), null)
        }
        (activity as? FloatingFragment.Host)?.showFloating(menu, "ProductMenuFragment")
    }

    /** The app has no promotion page: nothing opens. */
    override fun launch(promotionId: String) = Unit

    override fun openRecipeLink(url: String, sharedView: View?, linkedSellingUnitIds: Map<String, Int>?) {
        screen?.let { it.deeplinkHandler.handleDeeplink(it, url) }
    }

    /** The category's LIST link when the app's link handler takes it, else the category's page. */
    override fun openCategory(categoryHeader: CategoryHeader, href: String?) {
        val screen = screen ?: return
        if (href == null || !screen.deeplinkHandler.handleDeeplink(screen, href)) {
            screen.navigationManager.openCategoryById(screen, categoryHeader.id)
        }
    }

    override fun isFlagSet(): Boolean = false

    /** As the live lists: one replacement opens its product, several the alternatives list. */
    override fun openReplaceableItem(item: ReplaceableItem, source: String, onProductDetailsOpen: (String) -> Unit) {
        (this as? ListItemEditView)?.replaceItem(item, source, onProductDetailsOpen)
            ?: item.getReplacements().singleOrNull()?.let { onProductDetailsOpen(it.id) }
    }
}
