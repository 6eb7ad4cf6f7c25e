/*
 * Gives navigation-aware fragments a shared toolbar, status bar and floating-layer setup. onAttach
 * picks up the hosting Context as ErrorActions and FloatingFragment.Host, and onDetach clears
 * both. onViewCreated styles the status bar, wires the toolbar, re-observes a
 * ModuleContainerFragment already in R.id.floating_container and installs insets handling, while
 * onDestroyView releases the toolbar and subscriptions. Opening and closing of floating content is
 * reported through onFloatingOpened and onFloatingClosed, which by default call the ErrorActions
 * onClose and onRetry. Subclasses supply currentModule and may override the open hooks for the
 * navigation icon, menu actions, status bar color and floating container.
 */
package com.raltarel.android.ui.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import com.raltarel.android.R
import app.features.FeatureFlags
import extensions.FragmentTransactionType
import extensions.commitFragment
import extensions.hasFragment
import extensions.homeAsUpIndicator
import extensions.removeFragmentByTag
import extensions.setStatusBarColor2
import extensions.setStatusBarColorRes
import com.raltarel.android.navigation.NavigationManager
import profile.editor.PresenterBase
import app.loading.ErrorActions
import com.raltarel.android.ui.feature.delivery.bottomsheet.DeliveryDetailBottomSheetFragment
import com.raltarel.android.ui.feature.product.menu.ProductMenuAction
import com.raltarel.android.ui.fragment.modulecontainer.ModuleContainerFragment
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject

/**
 * Base for fragments that are aware of navigation and floating fragments. It sets up the toolbar, the status bar color
 * and the window insets, and keeps a listener on the [ModuleContainerFragment] shown in the floating container.
 *
 * After [resetEnterAnimation], the next enter animation is replaced by one that does not move the view.
 */
abstract class BaseNavigationFragment<T : PresenterBase>() : BaseFragment() {

    /**
     * Set from R.id.toolbar in onViewCreated and cleared in onDestroyView, so it is null outside
     * the view's lifetime or when the layout has no such view.
     */
    protected var toolbar: Toolbar? = null
        private set

    @Inject
    lateinit var navigationManager: NavigationManager

    @Inject
    lateinit var featureProvider: FeatureFlags

    /**
     * Both callback references come from the Context in onAttach, only when it implements the
     * interface, and are reset to null in onDetach.
     */
    private var floatingCallbacks: ErrorActions? = null
    protected var floatingHost: FloatingFragment.Host? = null
        private set
    /**
     * Subscription to the current module container's completion, disposed in onDestroyView.
     */
    private var moduleDisposable: Disposable? = null

    /**
     * False only between resetEnterAnimation and the next enter animator request, which sets it
     * back to true.
     */
    private var animationDone: Boolean = true

    protected open fun showsNavigationIcon(): Boolean {
        return true
    }

    protected open fun productMenuActions(): List<ProductMenuAction> {
        return listOf(ProductMenuAction.GO_TO_PRODUCT_DETAILS, ProductMenuAction.GO_TO_CATEGORY)
    }

    /**
     * True with the default productMenuActions, which include GO_TO_CATEGORY.
     */
    open fun hasCategoryAction(): Boolean {
        return productMenuActions().contains(ProductMenuAction.GO_TO_CATEGORY)
    }

    protected abstract fun currentModule(): T?

    open fun handlesBackPress(): Boolean {
        return false
    }

    /**
     * Receives a bundle for this fragment; ignored by default.
     */
    open fun handleBundle(bundle: Bundle) {
    }

    protected open fun statusBarColorOverride(): Int? {
        return null
    }

    protected open fun hasFloatingContainer(): Boolean {
        return false
    }

    /**
     * Looks the container up by id rather than by tag, and is false whenever the subclass declares
     * no floating container.
     */
    protected fun isModuleContainerShown(): Boolean {
        return hasFloatingContainer() && childFragmentManager.findFragmentById(
            R.id.floating_container
        ) != null
    }

    fun isFloatingShowing(tag: String): Boolean {
        return floatingHost?.isShowing(tag) ?: false
    }

    fun removeFloating(tag: String) {
        floatingHost?.hideFloating(tag)
    }

    open val isFloatingShown: Boolean
        get() {
            return hasFloatingContainer() && childFragmentManager.hasFragment(R.id.floating_container)
        }

    /**
     * Called when a module container is observed or a product menu reports it opened; the default
     * forwards to ErrorActions.onClose.
     */
    protected open fun onFloatingOpened() {
        floatingCallbacks?.onClose()
    }

    protected open fun onFloatingClosed() {
        floatingCallbacks?.onRetry()
    }

    fun showDeliveryDetail(deliveryId: String) {
        val deliveryDetail = DeliveryDetailBottomSheetFragment()
        deliveryDetail.arguments = bundleOf(DeliveryDetailBottomSheetFragment.EXTRA_SELECTED_DELIVERY_ID to deliveryId)
        // Nothing is shown when no host was attached.
        floatingHost?.showFloating(deliveryDetail, "DeliveryDetailFragment")
    }

    /**
     * Reports the floating layer as opened at once, then, when the module's observable completes
     * (as FloatingFragment.dismissFloating signals), removes it by tag and reports it closed.
     */
    private fun observeModuleClose(floating: ModuleContainerFragment) {
        onFloatingOpened()
        moduleDisposable = floating.observable.subscribeBy(onComplete = {
            childFragmentManager.removeFragmentByTag("ModuleContainerFragment")
            onFloatingClosed()
        })
    }

    fun setToolbarTitle(title: String) {
        toolbar?.title = title
    }

    /**
     * Returns null when there is no toolbar.
     */
    protected fun showCloseIcon(): Unit? {
        return toolbar?.setNavigationIcon(R.drawable.ic_cross)
    }

    protected fun findMenuItem(menuItemId: Int): MenuItem? {
        return toolbar?.menu?.findItem(menuItemId)
    }

    /**
     * Inflates into the toolbar's existing menu, so repeated calls add items; returns null without
     * a toolbar.
     */
    protected fun setupMenu(menuId: Int, listener: Toolbar.OnMenuItemClickListener?): Menu? {
        toolbar?.inflateMenu(menuId)
        toolbar?.setOnMenuItemClickListener(listener)
        return toolbar?.menu
    }

    /**
     * Subclasses keep one subscription here; it is disposed in onDestroyView.
     */
    protected var disposable: Disposable? = null

    /**
     * Subscribes before the transaction is committed, so onFloatingOpened runs first and the
     * completion is observed.
     */
    protected fun addModuleContainer(moduleFragment: ModuleContainerFragment) {
        observeModuleClose(moduleFragment)
        childFragmentManager.commitFragment(
            moduleFragment,
            R.id.floating_container,
            "ModuleContainerFragment",
            FragmentTransactionType.ADD
        )
    }

    /**
     * Whether the top window inset is applied as top padding of the view.
     */
    protected open var applyInsets: Boolean = true

    private fun setupToolbar(toolbar: Toolbar) {
        if (showsNavigationIcon()) {
            toolbar.setNavigationIcon(toolbar.context.homeAsUpIndicator)
            toolbar.setNavigationOnClickListener {
                handleBackPress()
            }
        }
    }

    /**
     * When the current module reports isAttached, the press is not forwarded; with no module or a
     * detached one, the activity handles back.
     */
    private fun handleBackPress() {
        val floatingHidden = currentModule()?.isAttached ?: false
        if (!floatingHidden) {
            activity?.onBackPressed()
        }
    }

    fun resetEnterAnimation() {
        animationDone = false
    }

    /**
     * Returns a zero-distance translationX animator lasting config_mediumAnimTime, so the view
     * holds still for that time instead of using nextAnim; later calls fall back to the default.
     */
    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        return if (enter && !animationDone) {
            animationDone = true
            val animator = ObjectAnimator.ofFloat(view, "translationX", 0f, 0f)
            val duration = resources.getInteger(android.R.integer.config_mediumAnimTime)
            animator.duration = duration.toLong()
            animator
        } else {
            super.onCreateAnimator(transit, enter, nextAnim)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An override is a color resource id; otherwise the theme's android:statusBarColor is
        // resolved into value.data.
        val statusBarColorOverride = statusBarColorOverride()
        if (statusBarColorOverride != null) {
            activity?.setStatusBarColorRes(statusBarColorOverride)
        } else {
            val value = TypedValue()
            activity?.let {
                it.theme?.resolveAttribute(android.R.attr.statusBarColor, value, true)
                it.setStatusBarColor2(value.data)
            }
        }
        toolbar = view.findViewById(R.id.toolbar)
        toolbar?.let { setupToolbar(it) }
        // Make sure that this view has a listener in case that the modal was already open
        // before.
        if (isModuleContainerShown()) {
            // The safe cast yields null if the tag points at another fragment type, which skips
            // observing.
            val moduleContainerFragment =
                childFragmentManager.findFragmentByTag("ModuleContainerFragment") as? ModuleContainerFragment
            if (moduleContainerFragment != null) {
                observeModuleClose(moduleContainerFragment)
            }
        }
        // The listener sets the top padding to the system window top inset and consumes the
        // insets; requestApplyInsets makes it run for this view now.
        if (applyInsets) {
            ViewCompat.setOnApplyWindowInsetsListener(view, InsetsListener)
            view.requestApplyInsets()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        toolbar = null
        // Sent while the container is still present, since the disposal below stops its completion
        // from reaching onFloatingClosed.
        if (isModuleContainerShown()) {
            // Notify that this view is about to disappear.
            floatingCallbacks?.onRetry()
        }
        moduleDisposable?.dispose()
        disposable?.dispose()
        // Hides a product menu shown through the host under this tag, such as the one SKUFragment
        // opens.
        floatingHost?.hideFloating("ProductMenuFragment")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ErrorActions) {
            floatingCallbacks = context
        }
        if (context is FloatingFragment.Host) {
            floatingHost = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        floatingCallbacks = null
        floatingHost = null
    }
}
