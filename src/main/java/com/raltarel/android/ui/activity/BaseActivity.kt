/*
 * Shared base for the app's screens. It injects dependencies, inflates the subclass layout and
 * toolbar in onCreate, and forwards lifecycle, result, permission, key and React container
 * callbacks to an ActivityBridgeDelegate. While resumed, it posts lifecycle events on the bus and
 * registers its optional router with the deep-link router; that router also takes part in
 * back-press handling. It manages stub-backed loading and error views, floating fragments added
 * over the content, and a stream of every dispatched touch. User info is carried across recreation
 * in the saved state.
 */
package com.raltarel.android.ui.activity

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.core.PermissionListener
import com.raltarel.android.R
import com.raltarel.android.model.UserInfo
import com.walmartlabs.ern.container.ElectrodeReactActivityDelegate
import com.walmartlabs.ern.container.ElectrodeReactActivityListener
import account.AccountManager
import account.SessionManager
import app.activity.BaseLocaleActivity
import app.analytics2.AnalyticsTracker
import app.bridge.ActivityBridgeDelegate
import app.cart3.ActivityEvent
import app.deeplink.DeeplinkHandler
import app.dialog.BaseDialog
import app.features.FeatureFlags
import app.loading.LoadingView
import app.navigation.BaseNavigator
import com.raltarel.android.ui.fragment.FloatingFragment
import com.raltarel.android.ui.touch.TouchEventHost
import extensions.FragmentTransactionType
import extensions.commitFragment
import extensions.removeFragmentByTag
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.kotlin.subscribeBy
import app.support.DeepLinkRouter
import app.ui.AndroidUtils
import app.ui.MainThreadBus
import app.instance.InstanceHolder
import javax.inject.Inject
import timber.log.Timber

abstract class BaseActivity :
        BaseLocaleActivity(),
        AnalyticsTracker.ScreenDescriptorProvider,
        BaseDialog.IOnDialogClickListener,
        DefaultHardwareBackBtnHandler,
        PermissionAwareActivity,
        ElectrodeReactActivityListener,
        LoadingView,
        FloatingFragment.Host,
        TouchEventHost {

    /**
     * Receives the lifecycle, activity-result, permission and key callbacks this class forwards,
     * and supplies the Electrode delegate.
     */
    private val activityDelegate: ActivityBridgeDelegate = ActivityBridgeDelegate()

    /**
     * All injected fields are filled by injectBaseActivity inside onCreate, so none of them may be
     * used before super.onCreate has run.
     */
    @Inject lateinit var mBus: MainThreadBus
    @Inject lateinit var navigationManager: DeepLinkRouter
    @Inject lateinit var sessionInfoManager: SessionManager
    @Inject lateinit var featureProvider: FeatureFlags
    @Inject lateinit var accountControl: AccountManager
    @Inject lateinit var deeplinkHandler: DeeplinkHandler

    /**
     * Inflated by onCreate just before setupToolbar, so the layout must contain R.id.toolbar for
     * the toolbar setup to have any effect.
     */
    @get:LayoutRes
    protected abstract val layoutResId: Int

    /**
     * Null by default. A subclass that returns a navigator has it registered as the navigation
     * host while resumed, and lets it stop back presses.
     */
    protected open val router: BaseNavigator?
        get() = null

    companion object {
        const val EXTRA_DEEP_LINK_WRAPPER = "extra_deep_link_wrapper"
        const val EXTRA_INITIAL_INTENT = "extra_initial_intent"
        /**
         * Key under which onSaveInstanceState stores the account's user info and onCreate restores
         * it.
         */
        const val EXTRA_USER_INFO = "user_info_instance_state"
        /**
         * Set by SplashActivity on the intents it handles, and read by handleDeepLink to choose
         * the launch path.
         */
        const val EXTRA_FROM_LAUNCH = "extra_is_from_launch"
    }

    /**
     * Returns the intent wrapped under EXTRA_INITIAL_INTENT and removes that extra, so only the
     * first call yields the wrapped intent. Later calls, and intents without the extra, get the
     * activity's own intent.
     */
    protected fun getInitialIntent(): Intent {
        val initialIntent = (intent.getParcelableExtra(BaseActivity.EXTRA_INITIAL_INTENT) as? Intent)
        if (initialIntent != null) {
            intent.removeExtra(BaseActivity.EXTRA_INITIAL_INTENT)
            return initialIntent
        } else {
            return intent
        }
    }

    //region Utils
    @SuppressLint("CheckResult")
    protected fun handleDeepLink(savedInstanceState: Bundle?): Boolean {
        // Only ACTION_VIEW with a non-empty data string is handled. For example, a VIEW intent
        // carrying EXTRA_FROM_LAUNCH goes to handleFromLaunch, while one without it goes to
        // handleDeeplink, which alone receives savedInstanceState. Returns false when neither path
        // applies or handleDeeplink declines, leaving the intent as it was.
        val initialIntent = getInitialIntent()
        val action = initialIntent.action
        val dataString = initialIntent.dataString
        val from_launch = initialIntent.getBooleanExtra(EXTRA_FROM_LAUNCH, false)

        if (Intent.ACTION_VIEW == action && !dataString.isNullOrEmpty()) {
            if (from_launch) {
                // Returns true before handleFromLaunch completes; the intent is swapped for an
                // empty one on success or error so the link is not handled twice.
                deeplinkHandler.handleFromLaunch(this, dataString)
                        .subscribeBy(
                                onError = { setIntent(Intent()) },
                                onSuccess = { setIntent(Intent()) }
                        )
                return true
            } else if (deeplinkHandler.handleDeeplink(this, dataString, savedInstanceState)) {
                // Replaced with an empty intent so later reads of the activity intent no longer
                // see the link.
                setIntent(Intent())
                return true
            }
        }

        return false
    }

    /**
     * Empty defaults, so subclasses override only the dialog callbacks they need.
     */
    override fun onDialogButtonClicked(dialog: BaseDialog, button: View) {
    }

    override fun onDismissed(dialog: BaseDialog) {
    }
    //endregion

    //region Toolbar Setup
    protected open val toolbarTitle: String
        get() = ""

    protected open val shouldShowHomeAsUp: Boolean
        get() = true

    protected open val shouldShowNavigationIcon: Boolean
        get() = true

    /**
     * Null when the current layout has no R.id.toolbar, which makes setupToolbar return without
     * doing anything.
     */
    fun getToolbar(): Toolbar? = findViewById(R.id.toolbar)

    /**
     * A click anywhere on the toolbar routes to onToolbarBackPressed. The two flags set home-icon
     * visibility and the up arrow on the action bar installed from this toolbar.
     */
    protected open fun setupToolbar() {
        val toolbar = getToolbar() ?: return
        toolbar.setOnClickListener {
            onToolbarBackPressed()
        }
        toolbar.title = toolbarTitle
        toolbar.let { setSupportActionBar(it) }
        supportActionBar?.let { it.setDisplayShowHomeEnabled(shouldShowNavigationIcon) }
        supportActionBar?.let { it.setDisplayHomeAsUpEnabled(shouldShowHomeAsUp) }
    }

    protected open fun onToolbarBackPressed() {
        // no-op
    }

    /**
     * Shows the default error area by passing no explicit view to bindRetry.
     */
    protected fun showGenericError(retryInvoke: () -> Unit) {
        bindRetry(retryInvoke, null)
    }

    /**
     * Without an explicit stub it looks up R.id.generic_loading_stub. It returns null when that
     * stub is absent, for example because it was already inflated and removed from the hierarchy.
     */
    private fun inflateLoadingView(viewStub: ViewStub? = null): View? {
        val stub = viewStub ?: findViewById<View>(R.id.generic_loading_stub) as? ViewStub
        return stub?.inflate()
    }

    /**
     * The layout must be chosen before inflate, since a ViewStub only uses layoutResource at
     * inflation. Offline picks the connection-error layout; otherwise the backend-error one is
     * used.
     */
    private fun inflateErrorView(isConnectionError: Boolean, viewStub: ViewStub? = null): View? {
        val stub = viewStub ?: findViewById<ViewStub>(R.id.generic_error_stub)
        stub?.apply {
            layoutResource = when {
                isConnectionError -> R.layout.include_connection_error
                else -> R.layout.include_generic_backend_error
            }
            return inflate()
        }
        return null
    }

    /**
     * A null view means the default area: an existing R.id.generic_loading is reused, and the stub
     * is inflated only if that lookup fails. A ViewStub argument is inflated, and any other view
     * is simply made visible.
     */
    override fun showLoadingView(view: View?) {
        when (view) {
            null -> (findViewById<View>(R.id.generic_loading) ?: inflateLoadingView())?.visibility = View.VISIBLE
            is ViewStub -> inflateLoadingView(view)?.visibility = View.VISIBLE
            else -> view.visibility = View.VISIBLE
        }
    }

    /**
     * Hides the given view, or the default loading view; does nothing if neither exists.
     */
    override fun dismissLoading(view: View?) {
        (view ?: findViewById<View>(R.id.generic_loading))?.visibility = View.GONE
    }

    override fun hideErrorView(view: View?) {
        (view ?: findViewById<View>(R.id.generic_error))?.visibility = View.GONE
    }

    /**
     * Network state is read on each call but only matters when a stub gets inflated; an existing
     * error view keeps its layout. Example: offline, with no R.id.generic_error yet, this inflates
     * include_connection_error from generic_error_stub. The retry button, if present, gets a new
     * listener on each call, replacing the previous callback.
     */
    override fun bindRetry(retryInvoke: () -> Unit, view: View?) {
        val isConnectionError = !AndroidUtils.isNetworkConnected(this)
        val errorView: View? = when (view) {
            null -> findViewById<View>(R.id.generic_error) ?: inflateErrorView(isConnectionError)
            is ViewStub -> inflateErrorView(isConnectionError, view)
            else -> view
        }

        errorView?.let {
            it.visibility = View.VISIBLE
            it.findViewById<View?>(R.id.generic_error_retry_button)?.let {
                it.visibility = View.VISIBLE
                it.setOnClickListener {
                    retryInvoke.invoke()
                }
            }
        }
    }
    //endregion

    //region Floating fragments (product menu, promotion, delivery sheet) over the screen, and its touches
    override fun showFloating(f: FloatingFragment<*>, tag: String) =
        supportFragmentManager.commitFragment(f, android.R.id.content, tag, FragmentTransactionType.ADD)

    /**
     * A tag counts as showing while any fragment with it is in the manager. Floating fragments are
     * added to android.R.id.content, above the whole layout.
     */
    override fun isShowing(tag: String) = supportFragmentManager.findFragmentByTag(tag) != null

    /**
     * The fragment argument is ignored; removal goes by tag only.
     */
    override fun hideFloating(f: FloatingFragment<*>, tag: String) = hideFloating(tag)

    override fun hideFloating(tag: String) {
        supportFragmentManager.removeFragmentByTag(tag)
    }

    /**
     * Removes every FloatingFragment that has a tag; untagged ones stay attached.
     */
    override fun clearFloating() =
        supportFragmentManager.fragments.filterIsInstance<FloatingFragment<*>>().forEach { it.tag?.let(::hideFloating) }

    /**
     * Hot stream of the MotionEvents this activity dispatches. Subscribers only see events after
     * they subscribe, and they must dispose the returned Disposable themselves.
     */
    private val touches = PublishSubject.create<MotionEvent>()

    override fun subscribe(onTouch: (MotionEvent) -> Unit): Disposable = touches.subscribe(onTouch)

    /**
     * Publishes each event before normal dispatch, whether or not a view later consumes it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        touches.onNext(ev)
        return super.dispatchTouchEvent(ev)
    }
    //endregion

    //region Lifecycle
    private fun restoreUserInfo(savedInstanceState: Bundle?) {
        (savedInstanceState?.getParcelable(EXTRA_USER_INFO) as? UserInfo?)?.let { userInfo ->
            accountControl.updateUserInfo(userInfo)
        }
    }

    /**
     * Injection must come before restoreUserInfo, which uses accountControl. setContentView must
     * come before setupToolbar, which looks the toolbar up in the layout. On recreation the
     * wrapped initial intent is dropped so it is not handled again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().injectBaseActivity(this)

        restoreUserInfo(savedInstanceState)
        activityDelegate.onCreate(this, savedInstanceState)

        setContentView(layoutResId)
        setupToolbar()
        if (savedInstanceState != null) {
            intent.removeExtra(EXTRA_INITIAL_INTENT)
        }
    }

    /**
     * While resumed, the subclass router (possibly null) is the deep-link router's host; onPause
     * clears it again.
     */
    override fun onResume() {
        super.onResume()
        activityDelegate.onResume()
        mBus.post(ActivityEvent(ActivityEvent.LifecycleType.RESUMED, this))
        navigationManager.setHost(router)
    }

    override fun onPause() {
        super.onPause()
        activityDelegate.onPause()
        mBus.post(ActivityEvent(ActivityEvent.LifecycleType.PAUSED, this))
        navigationManager.clearHost()
    }

    override fun onDestroy() {
        super.onDestroy()
        activityDelegate.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        activityDelegate.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // AndroidUtils sees the permission result before the delegate does.
        AndroidUtils.handlePermissionResult(requestCode, permissions, grantResults)
        activityDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button finishes the activity, yet the item still goes to super, whose result is
        // returned.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
    //endregion

    override fun getElectrodeDelegate(): ElectrodeReactActivityDelegate? = activityDelegate.getReactDelegate()

    /**
     * Called by the React container for a back press it did not handle. A router that can go back
     * stops the press here; otherwise super.onBackPressed runs, bypassing this class's own
     * onBackPressed check.
     */
    override fun invokeDefaultOnBackPressed() {
        if (router?.canGoBack() == true) {
            return
        }
        super.onBackPressed()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // The delegate gets the key first; super only runs when the delegate returns false.
        return activityDelegate.onKeyUp(keyCode) || super.onKeyUp(keyCode, event)
    }

    override fun onPrepareOptionsPanel(view: View?, menu: Menu): Boolean {
        // Reflection targets the framework MenuBuilder by class name to show overflow icons. Any
        // failure is logged and the panel is still prepared.
        if (shouldShowOptionalIcons() && "MenuBuilder" == menu.javaClass.simpleName) {
            try {
                val method = menu.javaClass.getDeclaredMethod("setOptionalIconsVisible", Boolean::class.javaPrimitiveType)
                method.isAccessible = true
                method.invoke(menu, true)
            } catch (exception: Exception) {
                Timber.e(exception, "onPrepareOptionsPanel...unable to set icons for overflow menu")
            }

        }
        return super.onPrepareOptionsPanel(view, menu)
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun requestPermissions(permissions: Array<String>?, requestCode: Int, listener: PermissionListener?) {
        // Routed through the delegate so the listener can receive the outcome that
        // onRequestPermissionsResult forwards to it.
        activityDelegate.requestPermissions(permissions, requestCode, listener)
    }

    override fun onBackPressed() {
        // An active router swallows the press entirely.
        if (router?.isActive == true) {
            return
        }
        super.onBackPressed()
    }

    /**
     * User info is stored first, so it is lost too when the bundle is cleared. For example, a
     * reported size of 600,000 exceeds 500 * 1000 = 500,000; everything is dropped, and
     * restoreUserInfo later finds nothing.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(EXTRA_USER_INFO, accountControl.userInfo)
        super.onSaveInstanceState(outState)
        // Drops the saved state when it gets too large.
        if (AndroidUtils.getBundleSize(outState) > 500 * 1000) {
            outState.clear()
        }
    }

    /**
     * overrides this method and return `true` to show overflow menu icons
     * @return default is `false`
     */
    open fun shouldShowOptionalIcons(): Boolean = false
}
