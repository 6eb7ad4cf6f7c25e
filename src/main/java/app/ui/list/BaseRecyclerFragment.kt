/*
 * Base for fragments that show one RecyclerView with id recycler_view, taken from
 * generic_fragment_recyclerview. A subclass sets a delegate adapter before the view exists. For a
 * SparseDelegateAdapter, onViewCreated then builds a one-column grid with spacing, padding and
 * background, attaches the adapter, and wires up the impression tracker and the scroll listener.
 * submitItems applies a screen descriptor, replaces the items, and waits for a laid-out list
 * before it asks the tracker to scan. Views that have been looked up are cached until
 * onDestroyView clears them along with the listeners, the adapter and the tracker.
 */
package app.ui.list

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.IdlingScrollListener
import app.delivery.DisplayUtils
import app.descriptor.ScreenDescriptor
import app.injection2.BaseFragment
import app.instance.InstanceHolder
import app.list.BaseListAdapter
import app.support.DeepLinkRouter
import app.support.ImageLoader
import app.ui.adapter.GridSpacingDecoration
import app.ui.adapter.SparseDelegateAdapter
import com.raltarel.android.R
import app.adapters.SingleArticleDelegate
import impression.ImpressionTracker

/**
 * A generic shared base type for every fragment which is backed by a [RecyclerView].
 */
abstract class BaseRecyclerFragment : BaseFragment() {
    lateinit var eventTracker: DeepLinkRouter
    lateinit var analyticsLogger: ImageLoader
    private var delegateAdapter: BaseListAdapter<*, *>? = null
    private var scrollHelper: IdlingScrollListener? = null
    /**
     * Maps view ids to views that were found. Only findViewCached fills it, and clearViewCache
     * empties it when the view is destroyed, so views from an old view hierarchy are not returned.
     */
    var viewCache3 = mutableMapOf<Int, View>()
    /**
     * Built once for each fragment instance, from InstanceHolder's cart provider and dispatchers.
     */
    private var impressionTracker = ImpressionTracker(InstanceHolder.getInstance().provideCartProvider(), InstanceHolder.getInstance().provideDispatchers())
    private var impressionsEnabled = true

    /**
     * A one-shot layout listener. It waits until the recycler has a non-zero size and, for a
     * LinearLayoutManager (GridLayoutManager is one), until a first visible position exists; only
     * then does it schedule a scan.
     */
    private class LayoutReadyListener(private val view: RecyclerView, private val fragment: BaseRecyclerFragment) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // An early return leaves the listener registered, so it checks again on the next
            // layout pass.
            if (view.measuredWidth <= 0 || view.measuredHeight <= 0) {
                return
            }
            val layoutManager: RecyclerView.LayoutManager? = view.layoutManager
            val linearLayoutManager: LinearLayoutManager? = layoutManager as? LinearLayoutManager
            if (linearLayoutManager != null && linearLayoutManager.findFirstVisibleItemPosition() == RecyclerView.NO_POSITION) {
                return
            }
            // It removes itself before scanning, so each registration leads to at most one scan.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            fragment.getImpressionTracker().scheduleScan()
        }
    }

    /**
     * Used for the delayed attach. The recycler is looked up again when the code runs, so if the
     * view has been destroyed in the meantime, the lookup yields null and nothing is set.
     */
    private fun setAdapterOnRecycler(fragment: BaseRecyclerFragment, adapter: SparseDelegateAdapter) {
        val recycler = fragment.findViewCached(R.id.recycler_view) as RecyclerView?
        recycler?.let { it.adapter = adapter }
    }

    /**
     * Reports the visible range only when setupRecyclerView has created a scroll listener.
     */
    private fun refreshScrollHelper(fragment: BaseRecyclerFragment) {
        val helper = fragment.scrollHelper
        if (helper!=null) {
            helper.reportVisibleRange()
        }
    }

    /**
     * The delegate for the product view type is cast unchecked, so a SparseDelegateAdapter must
     * register a SingleArticleDelegate.
     */
    protected open fun applyDescriptor(descriptor: ScreenDescriptor) {
        val adapter = delegateAdapter
        if (adapter is SparseDelegateAdapter) {
            (adapter.getDelegate(SingleArticleDelegate.viewType) as SingleArticleDelegate).setSelection(descriptor)
        }
        // The impression context is updated even when the adapter is not a SparseDelegateAdapter.
        impressionTracker.setImpressionContext(descriptor)
    }

    protected fun getDelegateAdapter(): BaseListAdapter<*, *>? {
        return delegateAdapter
    }

    protected fun getImpressionTracker(): ImpressionTracker {
        return impressionTracker
    }

    /**
     * The impression context is set before the items are replaced. While the page is visible, each
     * call with a non-empty item list adds a new one-shot layout listener.
     */
    protected fun submitItems(items: List<Any>, descriptor: ScreenDescriptor) {
        applyDescriptor(descriptor)
        (getDelegateAdapter() as BaseListAdapter<Any, *>?)?.replaceItems(items)
        // A page that is not visible gets its scan from setUserVisibleHint(true) instead.
        if (impressionsEnabled && userVisibleHint && items.isNotEmpty()) {
            val recycler = findViewCached(R.id.recycler_view) as RecyclerView
            recycler.viewTreeObserver.addOnGlobalLayoutListener(LayoutReadyListener(recycler, this))
        }
    }

    /**
     * false does nothing. true posts, through the recycler, a report of the visible range that
     * runs 100 ms later.
     */
    open fun scheduleScrollRefresh(target: Boolean) {
        if (!target) {
            return
        }
        val recycler = findViewCached(R.id.recycler_view) as RecyclerView?
        if (recycler!=null) {
            val fragment = this
            recycler.postDelayed({ refreshScrollHelper(fragment) }, 100)
        }
    }

    protected fun setDelegateAdapter(adapter: BaseListAdapter<*, *>?) {
        delegateAdapter = adapter
    }

    override fun getLayoutResId(): Int {
        return R.layout.generic_fragment_recyclerview
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().injectCompatHelper(this)
    }

    /**
     * The recycler is cleared while the cache still holds it, and the cache itself is emptied
     * last.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (findViewCached(R.id.recycler_view) as RecyclerView).clearOnScrollListeners()
        (findViewCached(R.id.recycler_view) as RecyclerView).adapter = null
        impressionTracker.release()
        scrollHelper = null
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache3.clear()
    }

    /**
     * Pausing resets activation; a later visible hint or submitItems schedules scanning again.
     */
    override fun onPause() {
        super.onPause()
        impressionTracker.resetActivation()
    }

    /**
     * Only a SparseDelegateAdapter gets the recycler set up, so the adapter has to be set before
     * this runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = delegateAdapter
        if (adapter is SparseDelegateAdapter) {
            setupRecyclerView(adapter)
        }
    }

    /**
     * On a miss it searches the fragment's view and caches only views it finds. An id that is
     * missing is searched again on every call, and the result is null while there is no view.
     */
    open fun findViewCached(id: Int): View? {
        var cached = viewCache3.get(id)
        if (cached==null) {
            cached = view?.findViewById<View?>(id)?.also { viewCache3[id] = it }
        }
        return cached
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hint changes that arrive before the fragment is added leave the tracker alone.
        if (isAdded && impressionsEnabled) {
            if (isVisibleToUser) {
                impressionTracker.scheduleScan()
            } else {
                impressionTracker.resetActivation()
            }
        }
    }

    protected fun setupRecyclerView(adapter: SparseDelegateAdapter) {
        (findViewCached(R.id.recycler_view) as RecyclerView).setHasFixedSize(true)

        // Span count 1 gives a single column. Because this is still a LinearLayoutManager,
        // LayoutReadyListener's position check applies.
        val layoutManager = GridLayoutManager(context, 1)

        (findViewCached(R.id.recycler_view) as RecyclerView).layoutManager = layoutManager
        val bgColor = ResourcesCompat.getColor(resources, R.color.grey_1, context?.theme)
        (findViewCached(R.id.recycler_view) as RecyclerView).setBackgroundColor(bgColor)

        val decoration = GridSpacingDecoration(resources.getDimensionPixelSize(R.dimen.list_item_tile_margin))
        (findViewCached(R.id.recycler_view) as RecyclerView).addItemDecoration(decoration)
        // The padding is applied to the top and bottom only and is truncated to whole pixels by
        // toInt.
        val padding = DisplayUtils.dpToPxFloat(2f).toInt()
        (findViewCached(R.id.recycler_view) as RecyclerView).setPadding(0, padding, 0, padding)

        // A filled adapter of a page that is not visible yet is attached with a delay
        if (adapter.isEmpty() || userVisibleHint) {
            (findViewCached(R.id.recycler_view) as RecyclerView).adapter = adapter
        } else Handler().postDelayed({ setAdapterOnRecycler(this@BaseRecyclerFragment, adapter) }, 700)

        // The tracker gets the same recycler, layout manager and adapter that were configured
        // above.
        if (impressionsEnabled) {
            impressionTracker.setup(findViewCached(R.id.recycler_view) as RecyclerView, layoutManager, adapter)
        }
        // The scroll listener is only added when the product delegate is a SingleArticleDelegate.
        val delegate = adapter.getDelegate(SingleArticleDelegate.viewType)
        val scrollable = delegate as? SingleArticleDelegate
        if (scrollable!=null) {
            // Stored in scrollHelper so that scheduleScrollRefresh can report the range later;
            // onDestroyView sets it back to null.
            val listener = IdlingScrollListener(layoutManager, scrollable)
            scrollHelper = listener
            (findViewCached(R.id.recycler_view) as RecyclerView).addOnScrollListener(listener)
        }
    }
}
