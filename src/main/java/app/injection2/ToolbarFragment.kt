/*
 * Base for screens with a navigation toolbar and a presenter of type T. onAttach keeps the host as
 * ErrorActions and as FloatingHost when it implements them, and onDetach drops both. onViewCreated
 * sets the status bar color, finds and wires the toolbar, and pads for window insets;
 * onDestroyView clears the toolbar and disposables. Floating views are child fragments in
 * R.id.floating_container, counted only when allowsFloatingView returns true. Toolbar helpers act
 * only between onViewCreated and onDestroyView, while toolbar is set.
 */
package app.injection2

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.alternatives.AlternativesBottomSheet
import app.injection2.OverlayFragment.FloatingHost
import app.delivery5.DeliveryMapBottomSheetFragment
import io.reactivex.rxjava3.disposables.Disposable
import app.features.FeatureFlags
import app.loading.ErrorActions
import app.support.DeepLinkRouter
import com.raltarel.android.R
import com.raltarel.android.model.listitems.ListItem
import extensions.applyPadding
import extensions.homeAsUpIndicator
import extensions.setStatusBarColor2
import extensions.setStatusBarColorRes
import profile.editor.PresenterBase

/**
 * For views that includes the main navigation toolbar.
 *
 * @see OverlayFragment
 */
abstract class ToolbarFragment<T : PresenterBase> : BaseFragment() {

    override var viewCache = mutableMapOf<Int, View>()

    protected var toolbar: Toolbar? = null
        private set
    /**
     * Set only when the host implements FloatingHost; the showDeliveryMapSheet and
     * showUnavailabilityExplanation calls below do nothing otherwise.
     */
    protected var overlayHost: FloatingHost? = null
        private set
    private var stateCallbacks: ErrorActions? = null

    private var destroyDisposable: Disposable? = null
    private var viewDisposable: Disposable? = null

    lateinit var navigationManager: DeepLinkRouter
    lateinit var featureProvider: FeatureFlags

    /**
     * suppressEnterAnimation sets this to false, and the next entering animation sets it back to
     * true.
     */
    private var suppressAnimation = true
    private var applyInsets = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ErrorActions) {
            stateCallbacks = context
        }
        if (context is FloatingHost) {
            overlayHost = context
        }
    }

    protected open fun provideToolbar(): Toolbar? {
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An override is a color resource id. Without one, the theme's statusBarColor attribute is
        // used; if that attribute does not resolve, data stays 0 and the bar becomes transparent.
        getStatusBarColorOverride()?.let {
            activity?.let { activity ->
                activity.setStatusBarColorRes(it)
            }
        } ?: run {
            val typedValue = TypedValue()
            activity?.theme?.resolveAttribute(android.R.attr.statusBarColor, typedValue, true)
            activity?.let {
                it.setStatusBarColor2(typedValue.data)
            }
        }

        // provideToolbar takes priority; if it returns null, the layout's R.id.toolbar is used,
        // and if that is absent the toolbar stays null.
        toolbar = provideToolbar() ?: view.findViewById(R.id.toolbar)
        toolbar?.let { setupToolbar(it) }

        if (shouldApplyInsets()) {
            // The listener pads the root view, and requestApplyInsets asks for a dispatch so the
            // padding is applied even when insets already arrived.
            ViewCompat.setOnApplyWindowInsetsListener(view) { v, i -> applyWindowInsets(v, i) }
            view.requestApplyInsets()
        }
    }

    protected open fun notifyStateStart() {
        stateCallbacks?.onRetry()
    }

    protected open fun notifyStateEnd() {
        stateCallbacks?.onClose()
    }

    /**
     * Only an entering transition after suppressEnterAnimation gets the translationX 0 to 0
     * animator. It lasts the medium animation time without moving the view, and the flag resets so
     * later transitions use super.
     */
    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        return if (enter && !suppressAnimation) {
            // If we should suppress the animation, return an animator which does nothing.
            suppressAnimation = true
            ObjectAnimator.ofFloat(view, "translationX", 0f, 0f).apply {
                duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
            }
        } else {
            // Default when not suppressing animation
            super.onCreateAnimator(transit, enter, nextAnim)
        }
    }

    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        view.applyPadding(top = insets.systemWindowInsetTop)
        // Consuming the insets stops child views from padding for the same system bars again.
        return insets.consumeSystemWindowInsets()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        toolbar = null
        // When a floating child fragment is still present, the host's onRetry is called before
        // teardown.
        if (isFloatingViewShown()) {
            stateCallbacks?.onRetry()
        }
        viewDisposable?.dispose()
        destroyDisposable?.dispose()
        clearViewCache()
    }

    override fun onDetach() {
        super.onDetach()
        stateCallbacks = null
        overlayHost = null
    }

    private fun setupToolbar(toolbar: Toolbar) {
        if (showsBackNavigation()) {
            val context = toolbar.context
            toolbar.setNavigationIcon(context.homeAsUpIndicator)
            toolbar.setNavigationOnClickListener { handleBackPress() }
        }
    }

    private fun handleBackPress() {
        val presenter = getPresenter()
        // Only a missing or detached presenter falls through to the activity's back press; while
        // the presenter is attached, the click does nothing here.
        if (presenter == null || !presenter.isAttached) {
            activity?.onBackPressed()
        }
    }

    open fun hasFloatingView(): Boolean {
        // Same check as isFloatingViewShown, but open to overriding; both are false whenever
        // allowsFloatingView is false.
        return allowsFloatingView() &&
            childFragmentManager.findFragmentById(R.id.floating_container) != null
    }

    /**
     * @return Whether this view can have a floating view placed on top on it
     */
    protected open fun allowsFloatingView(): Boolean {
        return false
    }

    protected open fun shouldApplyInsets(): Boolean {
        return applyInsets
    }

    /**
     * @return whether this view is showing its current floating view
     */
    protected fun isFloatingViewShown(): Boolean {
        return allowsFloatingView() &&
            childFragmentManager.findFragmentById(R.id.floating_container) != null
    }

    /**
     * Get the presenter for this view. typed depending on the view
     *
     * @return the presenter
     */
    protected abstract fun getPresenter(): T?

    protected open fun getStatusBarColorOverride(): Int? {
        return null
    }

    protected open fun showsBackNavigation(): Boolean {
        return true
    }

    protected fun findMenuItem(id: Int): MenuItem? {
        return toolbar?.menu?.findItem(id)
    }

    /**
     * Receives a bundle for this screen; does nothing by default.
     *
     * @param bundle the bundle passed in
     */
    open fun restoreState(bundle: Bundle) {

    }

    /**
     * All three calls are no-ops without a toolbar, and the method then returns null.
     */
    protected fun inflateToolbarMenu(menuRes: Int, onMenuItemClickListener: Toolbar.OnMenuItemClickListener?): Menu? {
        toolbar?.inflateMenu(menuRes)
        toolbar?.setOnMenuItemClickListener(onMenuItemClickListener)
        return toolbar?.menu
    }

    protected fun setCloseNavigationIcon() = toolbar?.setNavigationIcon(R.drawable.ic_cross)

    fun setToolbarTitle(title: String) {
        toolbar?.title = title
    }

    fun showDeliveryMapSheet(deliveryId: String) {
        // Fixed tags let the host find or replace these sheets by name; "deeplink" is passed to
        // the sheet's factory as given.
        overlayHost?.showFragment(
            DeliveryMapBottomSheetFragment.newInstance(deliveryId, "deeplink"),
            "delivery-map-bottom-sheet-fragment"
        )
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    fun suppressEnterAnimation() {
        // Arms the one-shot suppression read by onCreateAnimator; call it before the fragment
        // transaction starts.
        suppressAnimation = false
    }

    fun showUnavailabilityExplanation(item: ListItem) {
        val bottomSheetFragment = AlternativesBottomSheet.factory.create(item)
        overlayHost?.showFragment(bottomSheetFragment, "UnavailabilityExplanationFragment")
    }
}
