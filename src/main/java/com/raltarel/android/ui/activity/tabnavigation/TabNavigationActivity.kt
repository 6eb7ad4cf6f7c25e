/*
 * Hosts a bottom tab bar whose tabs come from a configuration that TabBarViewModel loads and that
 * this activity observes. Once a load succeeds, the tabs are applied, the earlier selection or the
 * landing tab is chosen, and any pending DeepLinkWrapper in the intent goes to the TabNavigator.
 * Overlay fragments use two containers: a message container, and a dynamic-module container that
 * accepts nothing new until the current message's result observable completes. Back presses are
 * swallowed while either container holds a fragment. Intent data is checked again on create, on a
 * new intent and on resume, and message polling runs between onStart and onStop through a
 * presenter built on first use.
 */
package com.raltarel.android.ui.activity.tabnavigation

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.core.os.bundleOf
import com.raltarel.android.PicnicApplication
import com.raltarel.android.R
import com.raltarel.android.model.bootstrap.Tab
import com.raltarel.android.model.bootstrap.TabBarConfiguration
import com.raltarel.android.model.bootstrap.TabType
import com.raltarel.android.model.wrapper.DeepLinkWrapper
import com.raltarel.android.ui.activity.BaseActivity
import com.raltarel.android.ui.animation.PersistedFullScreenOverlay
import com.raltarel.android.ui.widget.tabbar.bottomnavigation.BottomNavigationView
import app.descriptor.ScreenDescriptor
import dialog.ConfirmationDialog
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import extensions.FragmentTransactionType
import extensions.hasFragment
import extensions.commitFragment
import extensions.replaceFragment
import extensions.ActivityUtils
import app.home.HomePresenter
import app.home.HomeView
import app.home.TabBarViewModel
import app.instance.InstanceHolder
import io.reactivex.rxjava3.core.Completable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import app.loading.ErrorActions
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.navigation.BaseNavigator
import app.navigation.TabNavigator
import app.injection2.OverlayFragment
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import viewmodel.ResultStatus
import viewmodel.ViewModelFactory

/**
 * Seconds the loading overlay stays visible after handleIntentData sees a payment link.
 */
private const val PAYMENT_LOADING_OVERLAY_DELAY_SECONDS = 3L
/**
 * When this extra holds an Intent, handleIntentData reads that Intent instead of the activity's
 * own.
 */
private const val EXTRA_INITIAL_INTENT = "extra_initial_intent"
/**
 * Holds a pending DeepLinkWrapper, which every reader removes before handling it so the same link
 * is not handled twice.
 */
private const val KEY_DEEP_LINK_WRAPPER = "extra_deep_link_wrapper"
private const val KEY_FROM_SEARCH_WIDGET = "extra_from_search_widget"
private const val KEY_HAS_GENERIC_CHECKOUT = "extra_has_generic_checkout"

class TabNavigationActivity :
    BaseActivity(),
    HomeView,
    BottomNavigationView.OnTabChangeListener,
    ErrorActions,
    OverlayFragment.FloatingHost {
    /**
     * Nullable so onDestroy can drop it; every call goes through a safe call, so calls after
     * destruction do nothing.
     */
    private var navigator: TabNavigator? = null
    private lateinit var viewModel: TabBarViewModel
    /**
     * Each subscription disposable is disposed before it is replaced and again in onDestroy.
     */
    private var dynamicModuleDisposable: Disposable? = null
    private var messageDisposable: Disposable? = null
    private var paymentOverlayDisposable: Disposable? = null

    private var isFirstLaunch = false

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Filled by findViewCached; only found views are stored, so a missing id is searched again on
     * every call.
     */
    val viewCache25: MutableMap<Int, View> = LinkedHashMap()

    private val touchEvents = PublishSubject.create<MotionEvent>()

    /**
     * Built on first use from the instance holder's stores; onCreate attaches this activity as its
     * view and onDestroy detaches it.
     */
    private val lazyMessageController by lazy {
        HomePresenter(
            InstanceHolder.getInstance().provideLocalStore(),
            InstanceHolder.getInstance().provideCartProvider(),
            InstanceHolder.getInstance().provideSettingsStore(),
            InstanceHolder.getInstance().provideImageCache(),
        )
    }

    /**
     * False while a message fragment added by addFragment has not completed; showFragment ignores
     * requests during that time.
     */
    private var isDynamicModuleAllowed = true

    override val screenDescriptor: ScreenDescriptor?
        get() = null

    override val layoutResId: Int
        get() = R.layout.activity_tab_navigation

    /**
     * Navigator of the currently selected tab, or null when no tab is selected or the navigator
     * has been dropped.
     */
    override val router: BaseNavigator?
        get() = (findViewCached(R.id.tab_bar) as BottomNavigationView).getSelectedTab()?.let {
            navigator?.getOrCreateTabFragment(it)
        }

    /**
     * Emits only while something subscribes, then always runs normal dispatch, so observers see
     * touches without consuming them.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (touchEvents.hasObservers()) {
            touchEvents.onNext(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Touches arrive until the caller disposes the returned disposable.
     */
    override fun subscribe(onTouch: (MotionEvent) -> Unit): Disposable = touchEvents.subscribe(onTouch)

    override fun showUpdateDialog(title: String?, message: String?, release: String?, forced: Boolean) {
        ConfirmationDialog.newInstance(title, message, release, forced, false)
            .show(supportFragmentManager, "AppUpdateDialogFragment")
    }

    /**
     * Drops the pending deep link so it is not replayed later, then switches to the cart tab.
     */
    override fun showOrderError() {
        intent.removeExtra(KEY_DEEP_LINK_WRAPPER)
        (findViewCached(R.id.tab_bar) as BottomNavigationView).selectTabByType(TabType.CART)
    }

    override fun onRetry() {
        (findViewCached(R.id.tab_bar) as BottomNavigationView).showAnimated()
    }

    override fun onClose() {
        (findViewCached(R.id.tab_bar) as BottomNavigationView).hideAnimated()
    }

    private fun showLoadingOverlay() {
        findViewCached(R.id.loading_overlay)!!.visibility = View.VISIBLE
    }

    private fun hideLoadingOverlay() {
        findViewCached(R.id.loading_overlay)?.visibility = View.GONE
    }

    /**
     * Replaces the dynamic-module fragment only when no message is pending; the previous result
     * subscription is disposed, so only the newest fragment is observed.
     */
    override fun showFragment(fragment: OverlayFragment<*>, tag: String) {
        if (isDynamicModuleAllowed) {
            dynamicModuleDisposable?.dispose()
            dynamicModuleDisposable = fragment.resultObservable
                .subscribeBy()
            supportFragmentManager.replaceFragment(fragment, R.id.dynamic_module_container, tag)
        }
    }

    /**
     * A tag already present is ignored; otherwise showFragment stays blocked until this fragment's
     * result observable completes.
     */
    override fun addFragment(fragment: OverlayFragment<*>, tag: String) {
        if (!hasFragment(tag)) {
            isDynamicModuleAllowed = false
            messageDisposable?.dispose()
            messageDisposable = fragment.resultObservable
                .subscribeBy(onComplete = { isDynamicModuleAllowed = true })
            supportFragmentManager.replaceFragment(fragment, R.id.fl_message_container, tag)
        }
    }

    /**
     * Unlike showFragment, this ignores isDynamicModuleAllowed and does not subscribe to the
     * fragment's result.
     */
    override fun replaceFragment(fragment: OverlayFragment<*>, tag: String) {
        supportFragmentManager.commitFragment(
            fragment,
            R.id.dynamic_module_container,
            tag,
            FragmentTransactionType.REPLACE
        )
    }

    override fun hasFragment(tag: String): Boolean =
        supportFragmentManager.findFragmentByTag(tag) != null

    override fun findFragment(tag: String): OverlayFragment<*>? =
        supportFragmentManager.findFragmentByTag(tag) as? OverlayFragment<*>

    /**
     * Does nothing when the dynamic-module container is empty and leaves the message container
     * untouched; onRetry then shows the tab bar again.
     */
    override fun dismissAll() {
        val fragment = supportFragmentManager.findFragmentById(R.id.dynamic_module_container)
            ?: return

        supportFragmentManager
            .beginTransaction()
            .remove(fragment)
            .commit()

        onRetry()
    }

    private fun hasFragmentContainer() =
        supportFragmentManager.hasFragment(R.id.dynamic_module_container) ||
            supportFragmentManager.hasFragment(R.id.fl_message_container)

    /**
     * While an overlay is shown, back does nothing; otherwise the navigator handles it as an up
     * action.
     */
    override fun onBackPressed() {
        if (hasFragmentContainer()) {
            return
        }

        navigator?.onUpPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come first, because the view model lookup on the next line needs
        // viewModelFactory.
        InstanceHolder.getInstance().injectTabNavigationActivity(this)

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(TabBarViewModel::class.java)

        navigator = TabNavigator(this, featureProvider)

        // Without an access token a restart is requested, but the rest of onCreate still runs.
        if (!sessionInfoManager.hasAccessToken()) {
            (application as? PicnicApplication)?.restartApp()
        }

        (findViewCached(R.id.tab_bar) as BottomNavigationView).listener = this

        isFirstLaunch = savedInstanceState == null

        // Loading starts before observing; on ERROR the generic error's action reloads through
        // this same call.
        viewModel.loadConfiguration()
        viewModel.getConfiguration().observe(
            this
        ) { result ->
            val configuration = result.value
            // The tab id is set for every result, including loading or error results whose
            // configuration may be null.
            navigator?.setCurrentTabId(configuration?.getLandingTab()?.id)
            when (result.status) {
                ResultStatus.SUCCESS -> {
                    if (configuration != null) {
                        applyTabConfiguration(configuration)
                        // Starts polling for a configuration that arrives after onStart has
                        // already run.
                        lazyMessageController.startMessagePolling(configuration.generalMessageBehaviour.displayPositionsToPoll)
                    }
                }

                ResultStatus.ERROR -> {
                    showGenericError {
                        viewModel.loadConfiguration()
                    }
                }

                else -> {}
            }
        }

        lazyMessageController.attachView(this)

        // The flag is read once and removed, so later reads of this intent find it absent.
        val fromSearchWidget = intent?.getBooleanExtra(KEY_FROM_SEARCH_WIDGET, false) ?: false
        intent?.removeExtra(KEY_FROM_SEARCH_WIDGET)

        handleIntentData()

        lazyMessageController.loadUserInfo {}
        lazyMessageController.onWidgetShown(fromSearchWidget)

        viewModel.refreshDeliveries()

        (findViewCached(R.id.persisted_full_screen_overlay) as PersistedFullScreenOverlay)
            .setPersistedFullScreenOverlayListener(object : PersistedFullScreenOverlay.Listener {
                override fun onEvent(deeplinkUrl: String) {
                    deeplinkHandler.handleDeeplink(
                        this@TabNavigationActivity,
                        deeplinkUrl
                    )
                }
            })

        ActivityUtils.setFullscreenLayout(this)
    }

    override fun onDestroy() {
        // The presenter is detached first; then subscriptions are disposed and the overlay
        // listener is cleared.
        lazyMessageController.detach()
        super.onDestroy()
        dynamicModuleDisposable?.dispose()
        messageDisposable?.dispose()
        paymentOverlayDisposable?.dispose()
        navigator = null
        (findViewCached(R.id.persisted_full_screen_overlay) as PersistedFullScreenOverlay)
            .setPersistedFullScreenOverlayListener(null)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent lets later reads in onResume and applyTabConfiguration see the new extras.
        setIntent(intent)
        handleIntentData()
    }

    override fun onPause() {
        super.onPause()

        // While paused the listener does nothing, so navigationManager gets a new host only while
        // the activity is resumed.
        navigator?.setFragmentSelectedListener {}
    }

    override fun onResume() {
        super.onResume()

        navigator?.setFragmentSelectedListener { navigationManager.setHost(it) }

        handleIntentData()

        // Offers the checkout flag as a deep-link bundle first and opens floating checkout only if
        // nothing handled it.
        lazyMessageController.checkOrderId { hasGenericCheckout ->
            val handled = handleDeepLink(
                bundleOf(
                    KEY_HAS_GENERIC_CHECKOUT to hasGenericCheckout
                )
            )
            if (!handled && hasGenericCheckout) {
                navigationManager.openCheckoutFloating(
                    this@TabNavigationActivity
                )
            }

            val deepLinkWrapper =
                intent?.getParcelableExtra<DeepLinkWrapper>(KEY_DEEP_LINK_WRAPPER)

            // Before a configuration exists the wrapper stays in the intent, and
            // applyTabConfiguration handles it after the tabs are set.
            val canHandleDeepLink = viewModel.getCurrentConfiguration() != null
            if (deepLinkWrapper != null && canHandleDeepLink) {
                intent?.removeExtra(KEY_DEEP_LINK_WRAPPER)
                handleDeepLink(deepLinkWrapper)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Before the first load the configuration is null and polling starts from the observer in
        // onCreate instead.
        viewModel.getCurrentConfiguration()?.generalMessageBehaviour?.displayPositionsToPoll?.let {
            lazyMessageController.startMessagePolling(it)
        }
    }

    override fun onStop() {
        super.onStop()
        lazyMessageController.stopMessagePolling()
    }

    fun handleDeepLink(wrapper: DeepLinkWrapper) {
        navigator?.handleDeepLink(wrapper)
    }

    override fun onTabSelected(tab: Tab) {
        navigator?.selectTab(tab)
    }

    override fun onTabReselected() {
        navigator?.resetModule()
    }

    override fun invokeDefaultOnBackPressed() {
        navigator?.onBackPressed()
    }

    /**
     * Uses a wrapped initial Intent when one is present, and acts only on ACTION_VIEW intents that
     * carry a data string.
     */
    private fun handleIntentData() {
        val intentData = intent.getParcelableExtra<Parcelable>(EXTRA_INITIAL_INTENT) as? Intent ?: intent
        intentData?.dataString?.run {
            if (Intent.ACTION_VIEW != intentData.action) {
                // This return leaves handleIntentData, because run is inline.
                return
            }

            if (deeplinkHandler.isPaymentLink(this)) {
                showLoadingOverlay()
                // Disposing the earlier timer restarts the countdown: a link at 0s and another at
                // 2s hide the overlay at 5s.
                paymentOverlayDisposable?.dispose()
                // The delay runs on the io scheduler and the hide step runs on the main thread,
                // where views may be touched.
                paymentOverlayDisposable = Completable.complete()
                    .delay(
                        PAYMENT_LOADING_OVERLAY_DELAY_SECONDS,
                        TimeUnit.SECONDS,
                        Schedulers.io()
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete {
                        hideLoadingOverlay()
                    }
                    .subscribe()
            }
        }
    }

    private fun applyTabConfiguration(configuration: TabBarConfiguration) {
        // The earlier tab is matched by type, so the selection survives a new configuration whose
        // tab ids differ; with no earlier tab the landing tab is chosen, or an empty id when there
        // is none.
        val previouslySelectedTab = (findViewCached(R.id.tab_bar) as BottomNavigationView).getSelectedTab()

        (findViewCached(R.id.tab_bar) as BottomNavigationView).setTabs(configuration.tabs)

        if (previouslySelectedTab != null) {
            (findViewCached(R.id.tab_bar) as BottomNavigationView)
                .selectTabByType(
                    previouslySelectedTab.tabType
                )
        } else {
            (findViewCached(R.id.tab_bar) as BottomNavigationView)
                .selectTabById(
                    configuration.getLandingTab()?.id ?: ""
                )
        }

        isFirstLaunch = false
        // A deep link that arrived before any configuration is handled here, once the tabs exist.
        intent?.getParcelableExtra<DeepLinkWrapper>(KEY_DEEP_LINK_WRAPPER)?.let {
            intent?.removeExtra(KEY_DEEP_LINK_WRAPPER)
            handleDeepLink(it)
        }
    }

    /**
     * Returns the cached view, or looks it up and caches it when found; returns null when the
     * layout has no such id.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache25[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache25[id] = view
            }
        }

        return view
    }

    val basketView: View?
        get() = (findViewCached(R.id.tab_bar) as BottomNavigationView).getBasketView()
}
