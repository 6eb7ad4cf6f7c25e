/*
 * Shows one category's products as a tab and leaves loading and activation to a
 * CategoryTabPresenter that is created lazily and then reattached and configured with the category
 * id and name on each onResume. The owning screen calls allowDataLoad to mark the tab as loadable
 * and to say whether it is visible. The flag it sets decides whether onResume resumes the
 * presenter or cancels pending loading, and it survives recreation through the saved instance
 * state. Before the first onItemsLoaded a visibility change resumes the presenter; after it,
 * visibility goes through setUserVisible, which activates or deactivates the presenter.
 */
package com.raltarel.android.ui.fragment.list.saleable.tab

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R
import app.descriptor.ScreenDescriptor
import account.ServiceRegistry
import app.instance.InstanceHolder
import com.raltarel.android.model.listitems.CategoryItem
import app.ui.adapter.SparseDelegateAdapter
import com.raltarel.android.ui.adapter.listener.banner.visibility.VisibilityAwareListener
import com.raltarel.android.ui.fragment.list.saleable.AbstractCategoryFragment

/**
 * Tab that displays the products of a single category.
 */
class CategoryTabFragment : AbstractCategoryFragment() {
    /**
     * Stays null until readArguments runs in onCreate, or stays null for good when there is no
     * arguments bundle.
     */
    private var categoryName: String?
    val loadingView: CategoryTabPresenter
        get() = presenterLazy.value
    /**
     * Passed to the presenter on every resume, so a null from missing arguments reaches
     * setCategory as null.
     */
    private var categoryId: String?

    private val presenterLazy:Lazy<CategoryTabPresenter>

    /**
     * Any call to allowDataLoad sets this to true, whatever its argument, and it is restored from
     * saved state.
     */
    private var loadDataAllowed: Boolean = false

    /**
     * Switches allowDataLoad from resuming the presenter to toggling visibility; it is not saved,
     * so after recreation it starts false again.
     */
    private var itemsLoaded: Boolean = false

    /**
     * Holds the last argument of allowDataLoad; onResume passes it to resume, and onItemsLoaded
     * activates the presenter only when it is true.
     */
    private var userVisible: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read before the adapter is built.
        arguments?.let { readArguments(it) }
        // When no context is attached, the adapter stays null.
        adapter = context?.let { createAdapter(it) }
    }

    override fun createAdapter(context: Context): SparseDelegateAdapter {
        // Each click listener is wrapped with this fragment and visibilityObservable so clicks are
        // tied to the tab's visibility.
        return super.createAdapter(context).also { adapter ->
            adapter.setOnAdapterClickListener(VisibilityAwareListener(this, visibilityObservable))
        }
    }

    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        if (!enter && parentFragment != null) {
            // Exit inside a parent fragment: the view stays in place for the medium animation time
            val animator = ObjectAnimator.ofFloat(view, "translationX", 0f, 0f)
            animator.duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
            return animator
        }
        return super.onCreateAnimator(transit, enter, nextAnim)
    }

    private fun readArguments(args: Bundle) {
        categoryId = args.getString(KEY_CATEGORY_ID)
        categoryName = args.getString(KEY_CATEGORY_NAME)
        isAnalyticsEnabled = args.getBoolean(KEY_ANALYTICS_ENABLED, true)
    }

    override fun onResume() {
        super.onResume()
        // Configuration is reapplied on each resume because the fragment may have been paused or
        // recreated since the last one.
        loadingView.attachView(this)
        loadingView.setCategory(categoryId)
        loadingView.setCategoryName(categoryName)
        if (loadDataAllowed) {
            loadingView.resume(userVisible)
        } else {
            loadingView.cancelPendingLoading()
        }
    }

    override fun onPause() {
        super.onPause()
        loadingView.pause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the load flag is saved; visibility and the loaded state are rebuilt from later
        // calls.
        outState.putBoolean(STATE_LOAD_DATA_ALLOWED, loadDataAllowed)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            loadDataAllowed = savedInstanceState.getBoolean(STATE_LOAD_DATA_ALLOWED, false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Loading stops whenever the view is torn down, even when the fragment instance itself is
        // kept.
        loadingView.stopLoading()
    }

    override fun onStateChanged(position: Int, selected: Boolean) {}

    override fun onPositionChanged(position: Int) {}

    override fun onCategoryItems(items: List<CategoryItem>) {}

    override fun onReselected() {
        // Reselecting the tab scrolls back to the first item, but only while a view exists.
        if (view != null) smoothScrollToPosition(0)
    }

    fun selectCategory(categoryId: String) {
        loadingView.setSelectedCategory(categoryId)
    }

    /**
     * Allows/prevents loading of this tab's data.
     *
     * @param canLoadData True - indicate that this tab can start loading its data.
     * False - indicates that this tab's loading must be stopped
     */
    fun allowDataLoad(canLoadData: Boolean) {
        loadDataAllowed = true
        userVisible = canLoadData
        if (!canLoadData) {
            // The tab is no longer allowed to load its data, so stop any loading right away
            loadingView.stopLoading()
        } else {
            // Tell the decorators whether the list is scrolled to the top
            val recyclerView = view?.findViewById<RecyclerView>(R.id.container_container)
            // Gets the index of the first fully visible item, or 0 when there is no view or no
            // LinearLayoutManager; for example, index 3 makes setScrolledToTop(false), while 0 or
            // -1 (no fully visible item) makes it true.
            val offset = (recyclerView?.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition() ?: 0
            itemDecorations?.forEach { decorator -> decorator.setScrolledToTop(offset <= 0) }
        }
        // When the fragment is not resumed, nothing more happens here, and onResume applies the
        // stored flags later.
        if (isResumed && !itemsLoaded) {
            // No items yet: let the presenter resume with the given visibility
            loadingView.resume(canLoadData)
        } else if (isResumed) {
            setUserVisible(canLoadData)
        }
    }

    override fun onRetry() {
        loadingView.retryLoading()
    }

    override fun onItemsUpdated(items: List<Any>, descriptor: ScreenDescriptor) {}

    override fun onItemsLoaded(items: List<Any>, descriptor: ScreenDescriptor) {
        super.onItemsLoaded(items, descriptor)
        itemsLoaded = true
        // Items that arrive while the tab is hidden do not activate the presenter; activation then
        // waits for setUserVisible(true).
        if (isAnalyticsEnabled && userVisible) {
            loadingView.activate(false)
        }
    }

    override fun onItemsAppended(items: List<Any>, descriptor: ScreenDescriptor) {}

    override fun onCategoryChanged(target: String) {
        selectCategory(target)
    }

    override fun setUserVisible(visible: Boolean) {
        super.setUserVisible(visible)
        // Activation on show needs analytics to be enabled, but deactivation on hide happens in
        // either case.
        if (isAnalyticsEnabled && visible) {
            loadingView.activate(false)
        } else if (!visible) {
            loadingView.deactivate()
        }
    }

    /**
     * This runs at construction, before onCreate; the presenter and its InstanceHolder
     * dependencies are built only when loadingView is first read.
     */
    init {
        this.categoryId = null
        this.categoryName = null
        presenterLazy = lazy {
            CategoryTabPresenter(
                InstanceHolder.getInstance().categoryRepository(),
                InstanceHolder.getInstance().provideDispatchers(),
                InstanceHolder.getInstance().provideCartProvider(),
                ServiceRegistry.productlistService,
                InstanceHolder.getInstance().provideLocalStore()
            )
        }
        itemsLoaded = false
        userVisible = false
    }

    companion object CategoryTabFactory {

        /**
         * All inputs go into the arguments bundle so that a recreated fragment can read them again
         * in onCreate; trackingEnabled becomes the analytics flag, which defaults to true when it
         * is missing.
         */
        fun newInstance(categoryId: String, categoryName: String, position: Int,trackingEnabled: Boolean): CategoryTabFragment {
            val fragment = CategoryTabFragment()
            val args = Bundle()
            args.putString(KEY_CATEGORY_ID, categoryId)
            args.putString(KEY_CATEGORY_NAME, categoryName)
            args.putInt(KEY_POSITION, position)
            args.putBoolean(KEY_ANALYTICS_ENABLED, trackingEnabled)
            fragment.arguments = args
            return fragment
        }

        private val KEY_CATEGORY_ID = "extra_category_id"

        private val KEY_CATEGORY_NAME = "extra_category_name"

        private val KEY_POSITION = "extra_position"
        private val KEY_ANALYTICS_ENABLED = "extra_tracking_enabled"
        /**
         * This key holds only the load flag in the saved instance state.
         */
        private val STATE_LOAD_DATA_ALLOWED = "SAVED_STATE_IS_LOAD_DATA_ALLOWED"
    }
}
