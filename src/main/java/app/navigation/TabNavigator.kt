/*
 * Manages the bottom-tab screens of the tab activity, one navigator per tab.
 * getOrCreateTabFragment builds a navigator from the tab's type and caches it by tab id. It builds
 * a nav-host variant when the GLOBAL_NAVIGATION flag is on. selectTab makes that navigator
 * current, informs the listener and swaps its nav host into the container. Deep links, back and up
 * presses and resets go to the current navigator. When that navigator cannot go back, the tab bar
 * returns to currentTabId or the activity finishes. Mini apps and prompt messages share one
 * dynamic module container.
 */
package app.navigation

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment

import cart.CartNavigator

import com.raltarel.android.R
import com.raltarel.android.model.Message
import com.raltarel.android.model.bootstrap.PageTabTarget
import com.raltarel.android.model.bootstrap.Tab
import com.raltarel.android.model.bootstrap.TabType
import com.raltarel.android.model.wrapper.DeepLinkWrapper
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import com.raltarel.android.ui.container.MiniAppFragment
import com.raltarel.android.ui.feature.page.PageFusionFragment
import com.raltarel.android.ui.widget.tabbar.bottomnavigation.BottomNavigationView

import app.di.ContentDetailsPromptFragment
import app.features.FeatureFlags

import extensions.commitFragment
import extensions.removeFragmentById
import extensions.toQueryString

import navigation.PresentationStyle

class TabNavigator(
        private val tabNavigationActivity: TabNavigationActivity,
        private val featureProvider: FeatureFlags
) : Navigator {
    /**
     * Keyed by tab id. Entries are only added, so a tab keeps the same navigator, and its back
     * stack, across selections.
     */
    private val fragmentCache: MutableMap<String, BaseNavigator> = LinkedHashMap()
    /**
     * Set only through setCurrentTabId. It is the tab that back and up presses return to.
     */
    private var currentTabId: String? = null
    private var currentFragment: BaseNavigator? = null
    /**
     * Defaults to a no-op, so setCurrentFragment can always invoke it without a null check.
     */
    private var fragmentSelectedListener: (BaseNavigator) -> Unit = NoOpFragmentListener

    private fun createPageTab(
            tabId: String,
            target: PageTabTarget,
            displayPositions: List<Message.DisplayPosition>?
    ): BaseNavigator {
        // With the flag on, the page goes into a GlobalNavigator on the global graph. Otherwise
        // StorefrontNavigator gets a page bundle, where null request params give a null query
        // string and null display positions an empty list.
        return if (featureProvider.isFeatureEnabled("GLOBAL_NAVIGATION")) {
            return createNavHostTab(tabId, target, displayPositions, R.navigation.nav_global_graph)
        } else {
            val navHostFragment: NavHostFragment? = findNavHostFragment(tabId)
            StorefrontNavigator(
                    navHostFragment,
                    StorefrontNavigator.createPageBundle(
                            target.reference, target.requestParams?.let { it.toQueryString() },
                            displayPositions.orEmpty()
                    )
            )
        }
    }

    private fun createSearchTab(tabId: String): BaseNavigator {
        return if (featureProvider.isFeatureEnabled("GLOBAL_NAVIGATION")) {
            return createNavHostTab(tabId, null, null, R.navigation.nav_search_graph)
        } else {
            val navHostFragment: NavHostFragment? = findNavHostFragment(tabId)
            SearchNavigator(navHostFragment)
        }
    }

    private fun createNavHostTab(
            tabId: String,
            target: PageTabTarget?,
            displayPositions: List<Message.DisplayPosition>?,
            graphId: Int
    ): GlobalNavigator {
        // Page arguments are built only when both target and display positions exist. Search and
        // cart tabs pass null for both, so they get no base extras.
        var args: Bundle? = null
        if (target != null && displayPositions != null) {
            args = PageFusionFragment.buildArguments(
                    target.reference,
                    target.requestParams?.let { it.toQueryString() },
                    PresentationStyle.ROOT,
                    displayPositionsToRender = displayPositions
            )
        }
        val navHostFragment: NavHostFragment? = findNavHostFragment(tabId)
        return GlobalNavigator(
                featureProvider,
                navHostFragment,
                graphId,
                baseExtras = args
        )
    }

    /**
     * Null when no fragment has this tag or it is not a NavHostFragment. Navigators created then
     * receive null.
     */
    private fun findNavHostFragment(tabId: String): NavHostFragment? {
        val fragment: Fragment? = tabNavigationActivity.getSupportFragmentManager()
                .findFragmentByTag(tabId)
        return fragment as? NavHostFragment
    }

    /**
     * Looked up again on every read, so callers keep it in a local.
     */
    private val tabBar: BottomNavigationView
        get() = tabNavigationActivity.findViewById(R.id.tab_bar)

    override val startDestination: String?
        get() {
            val fragment: BaseNavigator? = currentFragment
            return fragment?.startDestination
        }

    /**
     * The assignment and the listener call run under one lock.
     */
    @Synchronized
    private fun setCurrentFragment(fragment: BaseNavigator) {
        currentFragment = fragment
        fragmentSelectedListener(fragment)
    }

    private fun showFragment(fragment: BaseNavigator, tabId: String) {
        // Committing after state is saved would throw, so the tab switch is dropped instead.
        if (tabNavigationActivity.getSupportFragmentManager().isStateSaved) {
            return
        }

        // An already attached nav host is reused, otherwise the navigator's own one is shown
        val navHostFragment: NavHostFragment
        val existingNavHostFragment: NavHostFragment? = findNavHostFragment(tabId)
        if (existingNavHostFragment != null) {
            // Called only when a nav host for the tab is already attached.
            fragment.notifyCurrentFragmentBack()
            navHostFragment = existingNavHostFragment
        } else {
            navHostFragment = fragment.navHostFragment
        }
        val transaction = tabNavigationActivity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, navHostFragment, tabId)
        // Each switch adds an unnamed back-stack entry.
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * Finishes the activity when the back tab id is null, unknown or already selected. Otherwise
     * it selects that tab, removes the leaving tab's nav host and resets its navigator, so it
     * starts fresh when reopened.
     */
    private fun navigateBackToTab(backTabId: String?, fragment: BaseNavigator) {
        if (backTabId == null) {
            tabNavigationActivity.finish()
            return
        }
        val tabBar: BottomNavigationView = tabBar
        val backTab: Tab? = tabBar.getTabById(backTabId)
        if (backTab == null || backTabId == tabBar.getSelectedTab()?.id) {
            tabNavigationActivity.finish()
            return
        }

        // Select back tab
        tabBar.selectTabById(backTabId)

        tabNavigationActivity.getSupportFragmentManager().beginTransaction()
                .remove(fragment.navHostFragment)
                .commit()

        fragment.resetNavigation()
    }

    private fun createCartTab(tabId: String): BaseNavigator {
        return if (featureProvider.isFeatureEnabled("GLOBAL_NAVIGATION")) {
            return createNavHostTab(tabId, null, null, R.navigation.nav_basket_graph)
        } else {
            val navHostFragment: NavHostFragment? = findNavHostFragment(tabId)
            CartNavigator(navHostFragment)
        }
    }

    /**
     * The tab is matched by id first, then by type. For example, an unknown id with type CART
     * opens the cart tab. With no type either, the current navigator opens the destinations with
     * clearStack false, because clearStack is true only when a tab was found.
     */
    override fun handleDeepLink(wrapper: DeepLinkWrapper) {
        val (tabId, type, destinations, moduleToShow) = wrapper
        val tabBar: BottomNavigationView = tabBar

        // We attempt to open the tab based on its ID before falling back to its tabType
        var targetTab: Tab? = if (tabId == null) null else tabBar.getTabById(tabId)
        if (tabId == null || targetTab == null) {
            targetTab = if (type != null) tabBar.getTabByType(type) else null
        }
        var fragmentToOpen: BaseNavigator?
        if (targetTab == null) {
            fragmentToOpen = currentFragment
        } else {
            // Null when the tab's type has no navigator, yet the tab is still selected below.
            fragmentToOpen = getOrCreateTabFragment(targetTab)
            if (targetTab.id != tabBar.getSelectedTab()?.id) {
                tabBar.selectTabById(targetTab.id)
            }
        }
        // Also for the current tab: a home that just selected its first tab has its nav host
        // attached only then.
        tabNavigationActivity.getSupportFragmentManager().executePendingTransactions()

        // Open the destinations in this tab's fragment
        if (fragmentToOpen != null) {
            fragmentToOpen.navigateToDestinations(destinations, targetTab != null)
        }

        // Show the dynamic module after the destinations have been opened.
        if (moduleToShow != null && fragmentToOpen != null) {
            fragmentToOpen.showDynamicModule(moduleToShow)
        }
    }

    /**
     * Mini apps use dynamic_module_container, the same container as prompt messages and the one
     * clearDynamicModule targets, tagged by module name.
     */
    override fun openModule(name: String) {
        val fragment: MiniAppFragment = MiniAppFragment.newInstance(name)
        val fm: FragmentManager = tabNavigationActivity.getSupportFragmentManager()
        fm.commitFragment(
                fragment,
                R.id.dynamic_module_container,
                name
        )
    }

    /**
     * The current navigator handles back when canGoBack is true. Otherwise the tab switch or
     * finish happens, and with no current navigator the activity finishes.
     */
    fun onBackPressed() {
        val fragment: BaseNavigator? = currentFragment
        if (fragment == null) {
            tabNavigationActivity.finish()
            return
        }
        val canGoBack: Boolean = fragment.canGoBack()
        if (!canGoBack) {
            navigateBackToTab(currentTabId, fragment)
        }
    }

    /**
     * False, or null for activity, when no tab has been selected yet.
     */
    override val isAttached: Boolean
        get() {
            val fragment: BaseNavigator? = currentFragment
            return fragment?.isAttached ?: false
        }
    override val isActive: Boolean
        get() {
            val fragment: BaseNavigator? = currentFragment
            return fragment?.isActive ?: false
        }
    override val activity: FragmentActivity?
        get() {
            val fragment: BaseNavigator? = currentFragment
            return fragment?.activity
        }

    /**
     * The bundle is not passed on, in this method or in resetModule.
     */
    override fun resetNavigation(bundle: Bundle?) {
        currentFragment?.resetNavigation()
    }

    override fun resetModule(bundle: Bundle?) {
        currentFragment?.resetModule()
    }

    override fun clearDynamicModule() {
        val fm: FragmentManager = tabNavigationActivity.getSupportFragmentManager()
        fm.removeFragmentById(R.id.dynamic_module_container)
    }

    override fun openPromptMessage(contentId: String) {
        val fragment: ContentDetailsPromptFragment = ContentDetailsPromptFragment.newInstance(contentId)
        val fm: FragmentManager = tabNavigationActivity.getSupportFragmentManager()
        fm.commitFragment(
                fragment,
                R.id.dynamic_module_container,
                "PromptMessageFragment"
        )
    }

    /**
     * Works like onBackPressed, but decides with isActive instead of canGoBack.
     */
    fun onUpPressed() {
        val fragment: BaseNavigator? = currentFragment
        if (fragment == null) {
            tabNavigationActivity.finish()
            return
        }
        val canGoUp: Boolean = fragment.isActive
        if (!canGoUp) {
            navigateBackToTab(currentTabId, fragment)
        }
    }

    /**
     * Gets the cached navigator of the tab or creates one.
     *
     * @return null when no navigator exists for the tab's type
     */
    fun getOrCreateTabFragment(tab: Tab): BaseNavigator? {
        val tabId: String = tab.id

        // The fragment already exists in the cache
        val existingFragment: BaseNavigator? = fragmentCache[tabId]
        if (existingFragment != null) {
            return existingFragment
        }
        var fragment: BaseNavigator? = null
        // A PAGE tab whose target is not a PageTabTarget, or any unlisted type, yields null.
        // Nothing is cached then, so later calls try again.
        when (tab.tabType) {
            TabType.PAGE -> {
                val target = tab.target
                if (target is PageTabTarget) {
                    fragment = createPageTab(
                            tabId, target,
                            tab.messageBehaviour.displayPositionsToRender
                    )
                }
            }
            TabType.LEGACY_SEARCH -> fragment = createSearchTab(tabId)
            TabType.CART -> fragment = createCartTab(tabId)
            else -> {}
        }

        // Save fragment in cache if it was created
        if (fragment != null) {
            fragmentCache[tabId] = fragment
        }
        return fragment
    }

    /**
     * Tabs without a navigator are ignored. The listener fires before showFragment, even when a
     * saved state makes showFragment skip the transaction.
     */
    fun selectTab(tab: Tab) {
        val fragment: BaseNavigator? = getOrCreateTabFragment(tab)
        if (fragment == null) {
            return
        }
        setCurrentFragment(fragment)
        showFragment(fragment, tab.id)
    }

    fun setCurrentTabId(currentTabId: String?) {
        this.currentTabId = currentTabId
    }

    fun setFragmentSelectedListener(fragmentSelectedListener: (BaseNavigator) -> Unit) {
        this.fragmentSelectedListener = fragmentSelectedListener
    }

    private object NoOpFragmentListener : (BaseNavigator) -> Unit {
        override fun invoke(fragment: BaseNavigator) {
            // do nothing
        }
    }
}
