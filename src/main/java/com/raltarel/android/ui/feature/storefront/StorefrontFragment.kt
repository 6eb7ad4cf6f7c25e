/*
 * Hosts the storefront screen: a view pager of category pages under a sliding tab bar, a message
 * bar, overlay prompts, and a header chrome (status bar background and toolbar shadow) that fades
 * with scrolling. Navigation arguments arrive in a Bundle built by createBundle, and readArguments
 * removes most keys after reading them, so a later resume does not act on them again. The
 * storefront view model is attached only while resumed and calls back through StorefrontView
 * methods; showCategories posts to the pager before setCategories picks the current page. Message
 * state comes from MessageViewModel LiveData tied to the view lifecycle, while scroll events from
 * category pages drive the tab and chrome fades, guarded by two visibility flags.
 */
package com.raltarel.android.ui.feature.storefront

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.di.OverlayMessageFragment
import com.google.android.material.appbar.AppBarLayout
import com.raltarel.android.R
import com.raltarel.android.model.Message
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.wrapper.DeliveryMapWrapper
import com.raltarel.android.ui.util.slidingtab.SlidingTabLayout
import app.instance.InstanceHolder
import ek.CategoryPagerAdapter
import viewmodel.ViewModelFactory
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject
import storefront.StorefrontRootViewModel
import app.messages.MessageViewModel
import nl.StorefrontScrollListener
import nl.StorefrontView
import ol.BaseRootFragment
import app.delivery5.DeliveryMapBottomSheetFragment
import com.raltarel.android.ui.fragment.list.saleable.tab.CategoryTabFragment
import vg.Screen
import xl.CategoryPageChangeListener
import zh.StatusBarUtils

class StorefrontFragment :
        BaseRootFragment<StorefrontRootViewModel>(),
        StorefrontView,
        CategoryPageChangeListener.Listener {

    /**
     * Filled by injectStorefrontFragment in onCreate, which must run before messageViewModel is
     * obtained from this factory.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    /**
     * Internal so PmlActionListener can dismiss messages through it; set in onCreate.
     */
    internal lateinit var messageViewModel: MessageViewModel
    private lateinit var pagerAdapter: CategoryPagerAdapter
    /**
     * Subscription to the close events of the overlay most recently shown; it is replaced on every
     * overlay and disposed in onDestroyView.
     */
    private var messageDisposable: Disposable? = null

    /**
     * Set by readArguments and passed to loadStorefront; null once the argument has been consumed.
     */
    private var categoryId: String? = null
    private var comingFromLaunch: Boolean = false

    companion object {
        /**
         * Builds the argument Bundle whose keys are read back by readArguments, updateArguments,
         * openDeliveryMap, setCategories and handleMessage; omitted values are stored as null or
         * false.
         */
        fun createBundle(
            categoryId: String? = null,
            categoryL2Id: String? = null,
            deliveryInfo: DeliveryMapWrapper? = null,
            messageL1ddId: String? = null,
            comingFromLaunch: Boolean = false,
            removeFloatingViews: Boolean = false
        ): Bundle = Bundle().apply {
            putString("extra_category_id", categoryId)
            putString("extra_category_l2_id", categoryL2Id)
            putParcelable("extra_delivery_map_info", deliveryInfo)
            putString("extra_message_l1_id", messageL1ddId)
            putBoolean("extra_coming_from_launch", comingFromLaunch)
            putBoolean("extra_remove_floating_views", removeFloatingViews)
        }
    }

    /**
     * Attached to the pager and tab layout; it reports the selected page back to this fragment and
     * fans scroll events out to the registered scroll listeners.
     */
    private val pageChangeListener = CategoryPageChangeListener()
    /**
     * Holds the delayed settle callback posted when a list goes idle; all of its callbacks are
     * cleared when a drag starts and in onDestroyView.
     */
    private val uiHandler = Handler()
    /**
     * Both flags record the target of the last fade started and are flipped in the animations'
     * start actions, so a fade toward the state already recorded is skipped. Tabs start shown and
     * the chrome starts hidden.
     */
    private var tabsVisibility = Visibility.SHOW
    private var chromeVisibility = Visibility.HIDE

    enum class Visibility { SHOW, HIDE }

    /**
     * Created by ViewModelInitializer on first use and then kept for this fragment instance; it is
     * not obtained through ViewModelProviders.
     */
    private val storefrontViewModel by lazy(ViewModelInitializer)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().injectStorefrontFragment(this)
        messageViewModel = ViewModelProviders.of(this, viewModelFactory).get(MessageViewModel::class.java)
        messageViewModel.updateDisplayedMessages(
            listOf(Message.DisplayPosition.MESSAGE_BAR, Message.DisplayPosition.PROMPT)
        )
        // Uses childFragmentManager, so the category pages are children of this fragment.
        pagerAdapter = CategoryPagerAdapter(childFragmentManager)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base class inflates layoutResId; the top padding keeps the content below the status
        // bar, and the padding is 0 while no activity is attached.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val statusBarHeight = activity?.let { StatusBarUtils.getStatusBarHeight(it) } ?: 0
        activity?.let {
            view.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.white, it.theme))
        }
        view.setPadding(0, statusBarHeight, 0, 0)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewPager = requireView().findViewById<ViewPager>(R.id.pager)
        viewPager.adapter = pagerAdapter
        // The listener is attached to the pager before the tabs are configured and bound, so that
        // the tab layout forwards page changes to it.
        pageChangeListener.attach(viewPager)

        configureTabLayout()

        pageChangeListener.addScrollListener(scrollListener)

        val tabLayout = requireView().findViewById<SlidingTabLayout>(R.id.tabLayout)
        tabLayout.setViewPager(requireView().findViewById(R.id.pager))
        tabLayout.setOnPageChangeListener(pageChangeListener)
        // Routes page selection callbacks from the listener back to this fragment.
        pageChangeListener.setListener(this)

        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // are added again each time the view is recreated.
        messageViewModel.getMessageBar().observe(
            viewLifecycleOwner,
            Observer { bindMessage(it) })
        messageViewModel.getPrompt().observe(
            viewLifecycleOwner,
            Observer { handleMessage(it) })
        messageViewModel.getSendError().observe(
            viewLifecycleOwner,
            Observer { showErrorMessage(it) })

        // The message bar reacts to the same page scroll events as the chrome.
        pageChangeListener.addScrollListener(
            requireView().findViewById<BarMessageView>(R.id.barMessageView).scrollListener
        )
    }

    /**
     * Replaces the arguments and then loads any non-blank prompt id. The storefront load is posted
     * to the view's queue; when there is no view yet, nothing is posted, and onResume later reads
     * the new arguments itself.
     */
    override fun updateArguments(bundle: Bundle) {
        this.arguments = bundle

        val messageL1Id = getArguments()?.getString("extra_message_l1_id")
        if (messageL1Id != null && !messageL1Id.isBlank()) {
            messageViewModel.loadPromptMessage(messageL1Id)
        }

        view?.post {
            loadStorefront()
        }
    }

    override fun onResume() {
        super.onResume()
        // The view must be attached before loading so the view model's callbacks reach this
        // fragment.
        storefrontViewModel.attachView(this)

        readArguments()
        storefrontViewModel.loadStorefront(
            categoryId,
            comingFromLaunch
        )

        // Restores full chrome alpha at once, without animating, since a fade may have been
        // interrupted while the screen was away.
        if (chromeVisibility == Visibility.SHOW) {
            resetChrome()
        }

        messageViewModel.refreshMessages()
    }

    override fun onPause() {
        super.onPause()
        // Detached while paused, so view model callbacks stop reaching a non-resumed screen.
        storefrontViewModel.detachView()
    }

    override fun onDestroyView() {
        // Cleanup runs before super.onDestroyView, while requireView still returns the view.
        pageChangeListener.clearScrollListeners()
        pageChangeListener.detach()
        // Drops pending settle callbacks so they cannot run against a destroyed view.
        uiHandler.removeCallbacksAndMessages(null)
        messageDisposable?.dispose()
        requireView().findViewById<BarMessageView>(R.id.barMessageView).pmlActionListener = null
        requireView().findViewById<BarMessageView>(R.id.barMessageView).disposeReactView()
        super.onDestroyView()
    }

    /**
     * Tags every deep link with this screen as its origin, creating a Bundle when none was given.
     */
    override fun onDeepLink(deepLink: String, bundle: Bundle?): Boolean {
        return super.onDeepLink(deepLink, (bundle ?: Bundle()).also {
            it.putString(
                "from",
                Screen.STOREFRONT.screenName
            )
        })
    }

    override val layoutResId = R.layout.fragment_storefront
    override val toolbarEnabled = false
    override val keepOnBackStack = true
    /**
     * Null when the base presenter's root view model is not a StorefrontRootViewModel.
     */
    override val rootViewModel: StorefrontRootViewModel?
        get() = basePresenter().rootViewModel() as? StorefrontRootViewModel

    override fun showLoadingState() {
        showLoading()
    }

    override fun hideLoadingState() {
        hideLoading()
    }

    override fun showEmptyState() {
        showError()
    }

    override fun retryLoad() {
        retryLastAction({
            // Retries through the no-argument load, so the category and launch flag from the
            // arguments are not passed again.
            storefrontViewModel.loadStorefront()
        })
    }

    override fun onSettled() {
    }

    /**
     * Opens the sheet only when the wrapper asks for it, and removes the wrapper first so a later
     * resume does not open it again.
     */
    override fun openDeliveryMap(deliveryId: String) {
        val wrapper = arguments?.getParcelable<DeliveryMapWrapper>("extra_delivery_map_info")
        if (wrapper?.openDeliveryMap == true) {
            arguments?.remove("extra_delivery_map_info")
            floatingViewHost()?.showBottomSheet(
                DeliveryMapBottomSheetFragment.newInstance(
                    deliveryId,
                    "deeplink"
                ),
                "delivery-map-bottom-sheet-fragment"
            )
        }
    }

    override fun setCategories(categories: List<ListItem>, currentItemId: Int?, categoryId: Int?) {

        // updateCategories reports whether the tabs must be rebound to the pager.
        val needToSetupTabLayout = pagerAdapter.updateCategories(
            categories,
            categoryId
        )

        if (needToSetupTabLayout) {
            val tabLayout = requireView().findViewById<SlidingTabLayout>(R.id.tabLayout)
            tabLayout.setViewPager(getView()?.findViewById(R.id.pager))
        }

        // The !! throws if the view is gone; notifyCategories checks for the pager before calling.
        val viewPager = getView()?.findViewById<ViewPager>(R.id.pager)!!
        // The page is chosen in order: the explicit currentItemId, then the listener's previous
        // selection, then 0. For example, with currentItemId null and a previous selection of 2,
        // page 2 is shown.
        viewPager.currentItem =
            when {
                currentItemId != null -> {
                    currentItemId
                }
                pageChangeListener.selectedPosition() != -1 -> {
                    pageChangeListener.selectedPosition()
                }
                else -> {
                    0
                }
            }

        // After the tabs are rebound, the listener's selection is synced to the page just chosen.
        if (needToSetupTabLayout) {
            pageChangeListener.updateSelectedPosition(viewPager.currentItem)
        }

        // The second-level id is consumed once and applied only when the current page is a
        // CategoryTabFragment.
        arguments?.getString("extra_category_l2_id")?.let {
            arguments?.remove("extra_category_l2_id")
            (pagerAdapter.getFragmentAt(viewPager.currentItem) as? CategoryTabFragment)?.selectCategory(it)
        }
    }

    override fun showCategories(categories: List<ListItem>, currentItemId: Int?, categoryId: Int?) {
        // Posting defers the update until after the pager's pending work in the message queue.
        requireView().findViewById<ViewPager>(R.id.pager).post {
            notifyCategories(
                categories,
                currentItemId,
                categoryId
            )
        }
    }

    private fun notifyCategories(
        categories: List<ListItem>,
        currentItemId: Int?,
        categoryId: Int?
    ) {
        // The view may already be gone when the posted update runs.
        if (view?.findViewById<ViewPager>(R.id.pager) != null) {
            setCategories(
                categories,
                currentItemId,
                categoryId
            )
        }
    }

    private fun configureTabLayout() {
        val tabLayout = requireView().findViewById<SlidingTabLayout>(R.id.tabLayout)
        // The outline clipping and white selected text apply to the tab strip itself; the app bar
        // is made transparent.
        tabLayout.setSelectedTextColor(ResourcesCompat.getColor(resources, R.color.white, context?.theme))
        tabLayout.clipToOutline = true

        val appBarLayout = requireView().findViewById<AppBarLayout>(R.id.appBarLayout)
        appBarLayout.setBackgroundColor(
            ResourcesCompat.getColor(
                resources,
                android.R.color.transparent,
                context?.theme
            )
        )

        // Clearing the CoordinatorLayout behavior stops the pager from being placed by a scrolling
        // behavior; the cast throws if the pager's parent is not a CoordinatorLayout.
        val lp = requireView().findViewById<ViewPager>(R.id.pager).layoutParams
        (lp as CoordinatorLayout.LayoutParams).behavior = null
    }

    private fun readArguments() {
        if (arguments != null) {
            // A delivery wrapper with a null or blank id reports a missing delivery; otherwise
            // openDeliveryMap decides whether to open it.
            val deliveryMapInfo = arguments?.getParcelable<DeliveryMapWrapper>("extra_delivery_map_info")
            deliveryMapInfo?.let {
                val deliveryId = it.deliveryId
                if (deliveryId.isNullOrBlank()) {
                    storefrontViewModel.onDeliveryMissing()
                } else {
                    openDeliveryMap(deliveryId)
                }
            }
        }

        // The id is removed after reading, so only the first load gets it. For example, with
        // "extra_category_id" set, the first resume loads that category and the next resume loads
        // with null.
        categoryId = arguments?.getString("extra_category_id")?.apply { arguments?.remove("extra_category_id") }

        // The key is removed only when true; a false or absent value yields false.
        comingFromLaunch =
            arguments?.getBoolean("extra_coming_from_launch", false)
                ?.also { if (it) arguments?.remove("extra_coming_from_launch") } ?: false

        // Floating views are removed once, and the flag is then cleared.
        if (arguments?.getBoolean("extra_remove_floating_views", false) == true) {
            floatingViewHost()?.removeFloatingViews()
            arguments?.remove("extra_remove_floating_views")
        }
    }

    /**
     * Used by updateArguments; it reads the arguments the same way onResume does before loading.
     */
    private fun loadStorefront() {
        readArguments()
        storefrontViewModel.loadStorefront(
            categoryId,
            comingFromLaunch
        )
    }

    private fun bindMessage(message: Message?) {
        // Display is posted, while the listener below is replaced at once, so ARCHIVE always
        // dismisses the latest emitted message, even if that message is null.
        requireView().findViewById<BarMessageView>(R.id.barMessageView).post {
            showMessage(message)
        }

        val pmlContainerView =
            requireView().findViewById<BarMessageView>(R.id.barMessageView)
        pmlContainerView.pmlActionListener =
            PmlActionListener(
                message,
                this
            )
    }

    private fun showMessage(message: Message?) {
        val messageContainer =
            view?.findViewById<BarMessageView>(R.id.barMessageView)
        // A null view skips the posted update.
        messageContainer?.updateMessage(message)
    }

    private fun showOverlayMessage(message: Message) {
        val newFragment = OverlayMessageFragment.newInstance(message)
        floatingViewHost()?.showOverlay(
            newFragment,
            "OverlayMessageFragment"
        )

        // Completion of the overlay's close events refreshes messages; the subscription is kept so
        // onDestroyView can dispose it.
        messageDisposable = newFragment.closeEvents().subscribeBy(
            onComplete = { messageViewModel.refreshMessages() }
        )
    }

    /**
     * Null prompts are ignored. After an overlay is shown, a non-blank prompt id is removed from
     * the arguments so that argument is consumed once.
     */
    private fun handleMessage(message: Message?) {
        message?.let {
            showOverlayMessage(it)
            arguments?.getString("extra_message_l1_id")?.let {
                if (!it.isBlank()) {
                    arguments?.remove("extra_message_l1_id")
                }
            }
        }
    }

    /**
     * Null errors show nothing.
     */
    private fun showErrorMessage(message: String?) {
        message?.let {
            showSnackbar(it)
        }
    }

    // Shows or hides the tabs and the header chrome depending on the scroll direction.
    private val scrollListener = object : StorefrontScrollListener() {
        // When a drag settles, the tabs always come back, and the chrome is shown unless the first
        // item is completely visible. With first visible position 0 the chrome hides; with 3 it
        // shows.
        private val settleScroll = { sfFragment: StorefrontFragment, linearLayoutManager: LinearLayoutManager ->

            sfFragment.animateTabsIn()
            if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                sfFragment.showChrome()
            } else {
                sfFragment.hideChrome()
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Non-linear layout managers are ignored entirely, including the base handling.
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return

            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    // A new drag cancels any pending settle, so it runs only if the list stays
                    // idle for the full 800 ms.
                    uiHandler.removeCallbacksAndMessages(null)
                    isScrolling = true
                }
                RecyclerView.SCROLL_STATE_IDLE -> {
                    isScrolling = false
                    uiHandler.postDelayed(
                        { settleScroll(this@StorefrontFragment, layoutManager) },
                        800L
                    )
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The toggle gates only these per-scroll fades; the idle settle still runs when it is
            // off.
            if (!featureToggles().isFeatureEnabled("DYNAMIC_HEADER_BAR")) return
            if (isScrolling) {
                // A negative dy (scrolling back toward the start) shows the tabs and chrome; zero
                // or any positive dy hides them. So dy = -5 shows them and dy = 0 hides them.
                when (dy) {
                    in Int.MIN_VALUE..-1 -> {
                        animateTabsIn()
                        showChrome()
                    }
                    else -> {
                        animateTabsOut()
                        hideChrome()
                    }
                }
            }
        }

        override fun onScrollIdle(atStart: Boolean) {
            // At the start of the list the chrome hides; anywhere else it shows.
            if (atStart) hideChrome() else showChrome()
        }
    }

    /**
     * True from a drag until the list goes idle; onScrolled animates only within that window.
     */
    private var isScrolling = false

    private fun hideChrome() {
        fadeOutChrome()
    }

    private fun showChrome() {
        fadeInChrome()
    }

    private fun markChromeHidden() {
        chromeVisibility = Visibility.HIDE
    }

    private fun markChromeShown() {
        chromeVisibility = Visibility.SHOW
    }

    private fun markTabsHidden() {
        tabsVisibility = Visibility.HIDE
    }

    private fun markTabsShown() {
        tabsVisibility = Visibility.SHOW
    }

    private fun fadeOutChrome() {
        // Fades only from SHOW. The running animation is cancelled first so fades do not stack,
        // and the flag flips at the start, so repeated scroll events during the 200 ms do not
        // restart the fade.
        when (chromeVisibility) {
            Visibility.SHOW -> {
                requireView().findViewById<View>(R.id.statusBarBackground).animate().cancel()
                requireView().findViewById<View>(R.id.statusBarBackground).animate()
                    .alpha(0f)
                    .withStartAction { markChromeHidden() }
                    .setInterpolator(LinearInterpolator())
                    .setDuration(200L)
                    .start()

                requireView().findViewById<View>(R.id.toolbarShadow).animate().cancel()
                requireView().findViewById<View>(R.id.toolbarShadow).animate()
                    .alpha(0f)
                    .setInterpolator(LinearInterpolator())
                    .setDuration(200L)
                    .start()
            }
            Visibility.HIDE -> {
            }
        }
    }

    private fun fadeInChrome() {
        // Fades in only from HIDE, bringing the status bar background to 1 and the toolbar shadow
        // to 0.95 over 200 ms.
        when (chromeVisibility) {
            Visibility.SHOW -> {
            }
            Visibility.HIDE -> {
                requireView().findViewById<View>(R.id.statusBarBackground).animate().cancel()
                requireView().findViewById<View>(R.id.statusBarBackground).animate()
                    .withStartAction { markChromeShown() }
                    .alpha(1f)
                    .setInterpolator(LinearInterpolator())
                    .setDuration(200L)
                    .start()

                requireView().findViewById<View>(R.id.toolbarShadow).animate().cancel()
                requireView().findViewById<View>(R.id.toolbarShadow).animate()
                    .alpha(0.95f)
                    .setInterpolator(LinearInterpolator())
                    .setDuration(200L)
                    .start()
            }
        }
    }

    private fun animateTabsOut() {
        // The same guard as the chrome fades, keyed on tabsVisibility: tabs fade out only when
        // recorded as shown.
        when (tabsVisibility) {
            Visibility.SHOW -> {
                requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).animate().cancel()
                requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).animate()
                    .alpha(0f)
                    .withStartAction {
                        markTabsHidden()
                    }
                    .setInterpolator(LinearInterpolator())
                    .setDuration(200L)
                    .start()
            }
            Visibility.HIDE -> {
            }
        }
    }

    private fun animateTabsIn() {
        // Tabs fade in only when recorded as hidden, and the flag flips when the animation starts.
        when (tabsVisibility) {
            Visibility.SHOW -> {
            }
            Visibility.HIDE -> {
                requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).animate().cancel()
                requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).animate()
                    .withStartAction {
                        markTabsShown()
                    }
                    .alpha(1f)
                    .setInterpolator(LinearInterpolator())
                    .setDuration(200L)
                    .start()
            }
        }
    }

    private fun resetChrome() {
        // Sets the state and alpha directly, with no animation, so the flag and the views agree
        // right away.
        chromeVisibility = Visibility.SHOW
        requireView().findViewById<View>(R.id.statusBarBackground).alpha = 1f
        requireView().findViewById<View>(R.id.toolbarShadow).alpha = 1f
    }
}
