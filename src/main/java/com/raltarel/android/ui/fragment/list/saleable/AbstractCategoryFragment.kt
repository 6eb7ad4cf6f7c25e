/*
 * Base fragment for a category screen that shows a RecyclerView, wires its adapter to a layout and
 * feeds page visibility to an impression tracker. When the view is created, the runtime type of
 * the adapter a subclass has set picks the layout: a SparseDelegateAdapter gets a two-column grid
 * with spacing and impression tracking, and a MapDelegateAdapter gets a linear list with
 * separators. showItems applies the ScreenDescriptor to the adapter's delegates and to the tracker
 * before swapping items. When tracking is on and the page is visible, it then waits through a
 * GlobalLayoutListener for a measured list with a visible item before scheduling a scan.
 * Visibility changes go both to the BehaviorSubject handed to the banner delegate and to the
 * tracker, which is reset on pause and released once the list detaches after the view is
 * destroyed.
 */
package com.raltarel.android.ui.fragment.list.saleable

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R
import app.descriptor.ScreenDescriptor
import impression.ImpressionTracker
import app.instance.InstanceHolder
import app.features.FeatureFlags
import app.list.BaseListAdapter
import app.support.ImageLoader
import com.raltarel.android.navigation.NavigationManager
import com.raltarel.android.model.link.Link
import com.raltarel.android.model.listitems.CategoryItem
import com.raltarel.android.model.listitems.DeepDiveCategory
import com.raltarel.android.model.listitems.DeepDiveCategoryDeeplink
import com.raltarel.android.model.listitems.ListItem
import storefront.StorefrontRootViewModel
import com.raltarel.android.state.TrackingState
import categoryheader.CategoryHeader
import app.ui.adapter.GridSpacingDecoration
import app.ui.adapter.SparseDelegateAdapter
import app.ui.adapter.MapDelegateAdapter
import com.raltarel.android.ui.adapter.LoadingDelegateAdapter
import com.raltarel.android.ui.adapter.delegate.CategoryHeaderDelegateAdapter
import com.raltarel.android.ui.adapter.delegate.CategoryItemDelegateAdapter
import com.raltarel.android.ui.adapter.delegate.MoreTileDelegateAdapter
import com.raltarel.android.ui.adapter.delegate.ProductDelegateAdapter
import com.raltarel.android.ui.adapter.delegate.SectionHeaderDelegateAdapter
import com.raltarel.android.ui.adapter.delegate.SortDelegateAdapter
import com.raltarel.android.ui.adapter.delegate.category.banner.CategoryBannerPlaceHolderDelegateAdapter
import com.raltarel.android.ui.adapter.delegate.category.enrichment.EnrichmentHeaderDelegateAdapter
import com.raltarel.android.ui.adapter.delegate.category.enrichment.SpringboardItemDelegateAdapter
import com.raltarel.android.ui.feature.storefront.StorefrontSection
import com.raltarel.android.ui.fragment.BaseFragment
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import com.raltarel.android.ui.widget.paging.host.PagingHost
import com.raltarel.android.ui.widget.recycler.GridSpanSizeLookup
import com.raltarel.android.ui.widget.recycler.SeparatorItemDecoration
import com.raltarel.android.ui.widget.sort.SortBar
import io.reactivex.rxjava3.subjects.BehaviorSubject
import com.raltarel.android.util.DimensionUtils
import java.util.HashMap
import javax.inject.Inject

abstract class AbstractCategoryFragment : BaseFragment(), TabFragmentListener, CategoryBannerPlaceHolderDelegateAdapter.BannersCallbacks {
    /**
     * Must be assigned by a subclass before onViewCreated, because its runtime type decides the
     * layout set up there; a null adapter skips that setup entirely.
     */
    protected var adapter: BaseListAdapter<Any, out RecyclerView.ViewHolder>? = null

    @Inject
    lateinit var navigationManager: NavigationManager

    @Inject
    lateinit var imageManager: ImageLoader
    /**
     * Each section is registered as a scroll listener on the list. Assigning first calls
     * clearOnScrollListeners, which drops every scroll listener on the list, not only those from
     * earlier sections, so assigning null leaves none. If the list is not found, only the field is
     * stored, and setupGridLayout or setupLinearLayout adds the sections later.
     */
    var itemDecorations: List<StorefrontSection>? = null
        set(decorations) {
            (findCachedView(R.id.recycler_view) as RecyclerView?)?.clearOnScrollListeners()

            decorations?.forEach {
                (findCachedView(R.id.recycler_view) as RecyclerView?)?.addOnScrollListener(it)
            }

            field = decorations
        }

    @Inject
    lateinit var controller: FeatureFlags

    /**
     * Tracker of list events.
     */
    protected val analyticsTracker =
        ImpressionTracker(InstanceHolder.getInstance().provideCartProvider(), InstanceHolder.getInstance().provideDispatchers())

    /**
     * Observable notifying about this [AbstractCategoryFragment]'s visibility.
     */
    protected val visibilityObservable: BehaviorSubject<Boolean> = BehaviorSubject.create<Boolean>()

    /**
     * Setting this flag to false disables [analyticsTracker].
     */
    protected var isAnalyticsEnabled: Boolean = true

    /**
     * State handed to the product delegate of the adapter.
     */
    protected val trackingState = TrackingState()

    /**
     * Maps view ids to views of the current view hierarchy; findCachedView creates it on first
     * use, and onDestroyView empties it so views from a destroyed hierarchy are not returned.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * The layout listener most recently registered by showItems, kept so that a later call can
     * remove it before adding a new one.
     */
    private var pendingLayoutListener: GlobalLayoutListener? = null

    /**
     * Handles springboard taps. A description item is cast to CategoryItem and turned into a
     * CategoryHeader, which opens only if the navigation host is a StorefrontRootViewModel,
     * passing the LIST link's href or null. A deep-link item goes to handleDeepLink, and any other
     * type is ignored.
     */
    private val deepDiveClickHandler: (DeepDiveCategory) -> Unit = { deepDive ->
        when (deepDive.categoryType) {
            ListItem.Type.CATEGORY_DESCRIPTION -> {
                val category = deepDive as CategoryItem
                val args =
                    CategoryHeader(
                        category.id, category.name, category.level, category.headerImageId, category.decorators
                    )

                (navigationManager.getHost() as? StorefrontRootViewModel)?.let {
                    val linkHref = category.getLink(Link.Type.LIST)?.href
                    it.openCategory(args, linkHref)
                }
            }

            ListItem.Type.CATEGORY_DEEPLINK -> (deepDive as DeepDiveCategoryDeeplink).let { handleDeepLink(it.deeplink) }

            else -> {
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Fills the injected lateinit fields; navigationManager, imageManager and controller must
        // not be read before this runs.
        InstanceHolder.getInstance().injectAbstractCategoryFragment(this)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // An adapter of any other type gets no layout, decoration or tracker setup here.
        adapter?.let { currentAdapter ->
            when (currentAdapter) {
                is SparseDelegateAdapter -> setupGridLayout(currentAdapter)
                is MapDelegateAdapter -> setupLinearLayout(currentAdapter)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Resets tracker activation whenever the fragment pauses; setUserVisibleHint does the same
        // when the page is hidden.
        analyticsTracker.resetActivation()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        (findCachedView(R.id.recycler_view) as RecyclerView).clearOnScrollListeners()

        (findCachedView(R.id.recycler_view) as RecyclerView).addOnAttachStateChangeListener(
            object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // No-op.
                }

                // Detaching the adapter and releasing the tracker wait until the list actually
                // leaves the window, instead of happening at once in onDestroyView.
                override fun onViewDetachedFromWindow(v: View) {
                    (v as RecyclerView).setAdapter(null)
                    analyticsTracker.release()
                }
            }
        )

        // Cleared last because the steps above still look the list up through the cache; later
        // lookups then search the new view hierarchy.
        clearViewCache()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Nothing is emitted before the fragment is added. Being a BehaviorSubject,
        // visibilityObservable replays the latest value to each new subscriber.
        if (isAdded) {
            visibilityObservable.onNext(isVisibleToUser)
        }

        // Becoming visible schedules an impression scan and becoming hidden resets activation,
        // both only while analytics is enabled.
        if (isAdded && isAnalyticsEnabled) {
            if (isVisibleToUser) {
                analyticsTracker.scheduleScan()
            } else {
                analyticsTracker.resetActivation()
            }
        }
    }

    /**
     * Prefers the view with the stub id and falls back to the other id; returns null when neither
     * is in the hierarchy.
     */
    private fun getLoadingView(): View? =
        findViewById(R.id.category_generic_loading_stub) ?: findViewById(R.id.category_generic_loading)

    private fun getErrorView(): View? =
        findViewById(R.id.category_generic_error_stub) ?: findViewById(R.id.category_generic_error)

    protected fun setupGridLayout(adapter: SparseDelegateAdapter) {
        (findCachedView(R.id.recycler_view) as RecyclerView).setHasFixedSize(true)

        // Two spans per row. GridSpanSizeLookup receives the adapter so it can decide, per
        // position, how many of the two spans an item takes.
        val layoutManager = GridLayoutManager(context, 2)
        (findCachedView(R.id.recycler_view) as RecyclerView).setLayoutManager(layoutManager)

        val gridAdapter = adapter as RecyclerView.Adapter<*>
        layoutManager.setSpanSizeLookup(GridSpanSizeLookup(layoutManager, gridAdapter))

        (findCachedView(R.id.recycler_view) as RecyclerView)
            .setBackgroundColor(ResourcesCompat.getColor(resources, R.color.grey_1, context?.theme))

        (findCachedView(R.id.recycler_view) as RecyclerView)
            .addItemDecoration(GridSpacingDecoration(resources.getDimensionPixelSize(R.dimen.list_item_tile_margin)))
        // Two dp of padding above and below the list, converted to pixels.
        val verticalPadding = DimensionUtils.dpToPx(2f).toInt()

        (findCachedView(R.id.recycler_view) as RecyclerView).setPadding(0, verticalPadding, 0, verticalPadding)

        // Sections assigned through itemDecorations before the view existed are attached here.
        itemDecorations?.forEach {
            (findCachedView(R.id.recycler_view) as RecyclerView).addOnScrollListener(it)
        }

        // An adapter that already has items, or a page that is already visible, is attached at
        // once. An empty adapter on a hidden page is attached 700 ms later, and the posted task
        // does nothing if the list can no longer be found.
        if (!adapter.isEmpty() || userVisibleHint) {
            (findCachedView(R.id.recycler_view) as RecyclerView).setAdapter(gridAdapter)
        } else {
            // Attach the adapter later while the page is not shown yet.
            Handler().postDelayed(
                {
                    findCachedView(R.id.recycler_view)?.let {
                        (it as RecyclerView).setAdapter(gridAdapter)
                    }
                },
                700L
            )
        }

        // The tracker is given this list, its grid manager and the adapter only when analytics is
        // enabled at setup time.
        if (isAnalyticsEnabled) {
            analyticsTracker.setup((findCachedView(R.id.recycler_view) as RecyclerView), layoutManager, adapter)
        }
    }

    /**
     * Linear lists get a separator decoration and their adapter at once, with no delayed attach
     * and no tracker setup.
     */
    protected fun setupLinearLayout(adapter: MapDelegateAdapter) {
        (findCachedView(R.id.recycler_view) as RecyclerView).setHasFixedSize(true)

        (findCachedView(R.id.recycler_view) as RecyclerView).setLayoutManager(LinearLayoutManager(context))

        itemDecorations?.forEach {
            (findCachedView(R.id.recycler_view) as RecyclerView).addOnScrollListener(it)
        }

        (findCachedView(R.id.recycler_view) as RecyclerView)
            .addItemDecoration(SeparatorItemDecoration(context?.getDrawable(R.drawable.separator_category), true, false))
        (findCachedView(R.id.recycler_view) as RecyclerView).setAdapter(adapter as RecyclerView.Adapter<*>)
    }

    /**
     * Hands the descriptor to five delegates of a SparseDelegateAdapter and to the tracker as its
     * impression context. For any other adapter the as? cast yields null, so only the tracker is
     * updated.
     */
    protected open fun applyDescriptor(descriptor: ScreenDescriptor) {
        // The casts below are unchecked. Every SparseDelegateAdapter built here must register these five
        // view types, including adapters from an overriding createAdapter.
        val adapter = adapter as? SparseDelegateAdapter

        adapter?.let {
            (it.getDelegate(ProductDelegateAdapter.VIEW_TYPE)
                as ProductDelegateAdapter)
                .setDescriptor(descriptor)
            (it.getDelegate(MoreTileDelegateAdapter.VIEW_TYPE)
                as MoreTileDelegateAdapter)
                .setDescriptor(descriptor)
            (it.getDelegate(CategoryItemDelegateAdapter.VIEW_TYPE)
                as CategoryItemDelegateAdapter)
                .setDescriptor(descriptor)
            (it.getDelegate(CategoryBannerPlaceHolderDelegateAdapter.VIEW_TYPE)
                as CategoryBannerPlaceHolderDelegateAdapter)
                .setDescriptor(descriptor)
            (it.getDelegate(SpringboardItemDelegateAdapter.VIEW_TYPE)
                as SpringboardItemDelegateAdapter)
                .setDescriptor(descriptor)
        }

        analyticsTracker.setImpressionContext(descriptor)
    }

    override fun showItems(items: List<Any>, descriptor: ScreenDescriptor) {
        // The descriptor is applied before replaceItems, so the delegates hold the new descriptor
        // before the new items reach the adapter.
        applyDescriptor(descriptor)
        adapter?.replaceItems(items)

        if (isAnalyticsEnabled && userVisibleHint) {
            // Removing the earlier listener first keeps at most one pending listener; for example,
            // two quick calls leave only the second one registered.
            pendingLayoutListener?.let {
                (findCachedView(R.id.recycler_view) as RecyclerView).viewTreeObserver?.removeOnGlobalLayoutListener(it)
            }
            pendingLayoutListener = GlobalLayoutListener(findCachedView(R.id.recycler_view) as RecyclerView, this)
            (findCachedView(R.id.recycler_view) as RecyclerView).viewTreeObserver?.addOnGlobalLayoutListener(
                pendingLayoutListener
            )
        }
    }

    /**
     * Registers ten delegates, among them the five view types that applyDescriptor casts. Product
     * tiles get the shared trackingState and the paging host, the sort delegate gets the sort
     * host, and the banner delegate gets this fragment as its callbacks plus visibilityObservable.
     */
    protected open fun createAdapter(context: Context): SparseDelegateAdapter = SparseDelegateAdapter().apply {
        registerDelegate(ProductDelegateAdapter(trackingState = trackingState, pagingHost = getPagingHost()))
        registerDelegate(SortDelegateAdapter(getSortHost()))
        registerDelegate(MoreTileDelegateAdapter(null))
        registerDelegate(SectionHeaderDelegateAdapter())
        registerDelegate(CategoryBannerPlaceHolderDelegateAdapter(this@AbstractCategoryFragment, visibilityObservable))
        registerDelegate(CategoryItemDelegateAdapter())
        registerDelegate(CategoryHeaderDelegateAdapter())
        registerDelegate(LoadingDelegateAdapter())
        registerDelegate(EnrichmentHeaderDelegateAdapter())
        registerDelegate(SpringboardItemDelegateAdapter(null, deepDiveClickHandler))
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so grid lists also take the first branch and
     * put the target item at the top with zero offset. Other managers only bring the item into
     * view, and with no layout manager nothing happens.
     */
    override fun scrollToPosition(position: Int) {
        (findCachedView(R.id.recycler_view) as RecyclerView).layoutManager?.let { layoutManager ->
            if (layoutManager is LinearLayoutManager) {
                layoutManager.scrollToPositionWithOffset(position, 0)
            } else {
                layoutManager.scrollToPosition(position)
            }
        }
    }

    /**
     * Linear and grid lists scroll smoothly until the target is aligned with the start; context!!
     * throws if the fragment has no context. Other managers jump without animation.
     */
    override fun smoothScrollToPosition(position: Int) {
        (findCachedView(R.id.recycler_view) as RecyclerView).layoutManager?.let { layoutManager ->
            if (layoutManager is LinearLayoutManager) {
                context!!.let {
                    object : LinearSmoothScroller(it) {
                        // Align the target with the start of the list.
                        override fun getVerticalSnapPreference(): Int = -1
                    }.apply { targetPosition = position }.let {
                        layoutManager.startSmoothScroll(it)
                    }
                }
            } else {
                layoutManager.scrollToPosition(position)
            }
        }
    }

    /**
     * The parent fragment wins over the activity; returns null when neither implements PagingHost.
     */
    protected fun getPagingHost(): PagingHost? =
        parentFragment as? PagingHost
            ?: activity as? PagingHost

    /**
     * Same lookup order as getPagingHost, here for SortBar.Host.
     */
    private fun getSortHost(): SortBar.Host? =
        parentFragment as? SortBar.Host
            ?: activity as? SortBar.Host

    override fun showLoadingState() {
        showLoadingView(getLoadingView())
    }

    override fun hideLoadingState() {
        dismissLoading(getLoadingView())
    }

    override fun showErrorState() {
        // The error view's retry action calls reload.
        showErrorView({ reload() }, getErrorView())
    }

    override fun hideErrorState() {
        hideErrorView(getErrorView())
    }

    override fun getLayoutResId(): Int = R.layout.generic_fragment_recyclerview

    /**
     * Returns the cached view for the id, otherwise searches the fragment's root view and caches a
     * hit. Returns null without caching when there is no root view or no view with that id, so a
     * later call searches again.
     */
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        val view: View
        view = viewCache!![id] ?: getView()?.findViewById<View>(id)?.also {
            viewCache!!.put(id, it)
        } ?: return null
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        // Routes the TabFragmentListener visibility callback through setUserVisibleHint, so both
        // paths share its publishing and tracking logic.
        setUserVisibleHint(isVisible)
    }

    /**
     * Only a parent BaseNavigationFragment gets the title; otherwise the call is ignored.
     */
    override fun updateTitle(title: String) {
        (parentFragment as? BaseNavigationFragment<*>)?.setToolbarTitle(title)
    }

    /**
     * Starts tracking once the list has been measured and shows items.
     */
    internal class GlobalLayoutListener(
        private val view: RecyclerView,
        private val fragment: AbstractCategoryFragment
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Layout passes that run before the list has a nonzero width and height are skipped,
            // and the listener stays registered.
            if (view.measuredWidth > 0 && view.measuredHeight > 0) {
                // A manager that is not a LinearLayoutManager gives null here, and null != -1
                // counts as a visible item, so such lists start tracking on the first measured
                // layout. An empty linear list returns -1 and keeps waiting.
                val hasVisibleItem = (view.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() != -1

                if (hasVisibleItem) {
                    // The listener removes itself before scheduling, so each registration triggers
                    // at most one scan from this path.
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    fragment.analyticsTracker.scheduleScan()
                }
            }
        }
    }
}
