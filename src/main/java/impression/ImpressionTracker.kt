package impression

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.AnalyticsTracker
import app.analytics2.AnalyticsTracker.EventBuilder
import app.cart2.ShoppingCartManager
import app.delivery.EventContexts
import app.delivery.ListItemTypeFilter
import app.descriptor.ActionType
import app.descriptor.ContextDescriptor
import app.descriptor.ScreenDescriptor
import app.list.BaseListAdapter
import app.ui.BundleUtils
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.decorators.UnavailableDecorator
import com.raltarel.android.model.listitems.ListItem
import timber.log.Timber

/**
 * Tracks impressions of the items of a [RecyclerView]: a view-tile event is sent for each [ListItem]
 * whose view becomes visible and has not been tracked yet. A view is tracked again only after it has
 * been recycled or detached.
 *
 * Views implementing [ImpressionSection] report their own section and child impressions.
 */
class ImpressionTracker constructor (
    private val analyticsHelper: AnalyticsTracker,
    private val cartControl: ShoppingCartManager
) {

    /**
     * Held as single instances so release() can remove the same listeners that setup() added.
     */
    private val scrollListener = ScrollListener()
    private val recycleListener = RecycleListener()
    private val attachListener = ViewAttachListener()

    private var impressionDecorators: List<ContextDescriptor> = listOf()

    private var recyclerView: RecyclerView? = null
    private var impressionContext: ScreenDescriptor? = null
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: BaseListAdapter<*, *>? = null
    private var isSetUp = false

    /**
     * Check if the manager has been bound to a [RecyclerView].
     */
    fun isSetUp(): Boolean {
        if (!isSetUp) {
            Timber.i("ImpressionTracking manager not setup, did you call setup()?")
        }
        return isSetUp
    }

    fun release() {
        if (!isSetUp()) return
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView?.removeOnChildAttachStateChangeListener(attachListener)
        recyclerView?.setRecyclerListener(null)
        recyclerView?.adapter = null
        recyclerView = null
        layoutManager = null
        adapter = null
        isSetUp = false
    }

    fun resetActivation() {
        if (!isSetUp()) return

        // Clearing the tracked range makes the next idle scan collect items instead of only
        // re-activating the old range.
        scrollListener.reset()

        // Deactivate all children, so we can (re)-track them if needed
        for (i in 0 until (recyclerView?.childCount ?: 0)) {
            // isActivated is the per-view "already tracked" flag; clearing it lets
            // collectImpressions and collectItems send events for these views again.
            recyclerView?.getChildAt(i)?.isActivated = false
        }
    }

    fun setDecorators(decorators: List<ContextDescriptor>) {
        this.impressionDecorators = decorators
    }

    fun setImpressionContext(screen: ScreenDescriptor?) {
        this.impressionContext = screen
    }

    fun setup(recyclerView: RecyclerView, layoutManager: LinearLayoutManager, adapter: BaseListAdapter<*, *>) {
        this.recyclerView = recyclerView
        this.layoutManager = layoutManager
        this.adapter = adapter

        recyclerView.addOnScrollListener(scrollListener)
        recyclerView.setRecyclerListener(recycleListener)
        recyclerView.addOnChildAttachStateChangeListener(attachListener)

        // Set only after all listeners are registered; every public entry point checks it.
        isSetUp = true
    }

    fun scheduleScan() {
        if (!isSetUp()) return

        // Posted so the scan runs after the pending layout pass, with a synthetic idle state so it
        // follows the same path as a finished scroll. recyclerView is read again inside, since
        // release() may null it before the post runs.
        recyclerView?.post { recyclerView?.let { scrollListener.onScrollStateChanged(it, RecyclerView.SCROLL_STATE_IDLE) } }
    }

    private fun onItemsVisible(items: List<ListItem>) {
        for (item in items) {

            val tileEvent = EventBuilder(ActionType.VIEW_TILE)
                .putParam("product_id", item.id, true)
                .setScreenDescriptor(impressionContext)

            for (decorator in impressionDecorators) {
                tileEvent.addListener(decorator)
            }

            // Fall back to the cart's copy of the item when the item itself has no unavailability decorator.
            var unavailabilityDecorator = item.getDecorator(Decorator.Type.UNAVAILABLE) as UnavailableDecorator?
            if (unavailabilityDecorator == null) {
                // Fall back to the cart's copy of the item when the item itself has no
                // unavailability decorator.
                unavailabilityDecorator = cartControl.findListItem(item.id)?.getDecorator(Decorator.Type.UNAVAILABLE) as UnavailableDecorator?
            }
            unavailabilityDecorator?.let {
                tileEvent.addListener(EventContexts.unavailabilityContext(item.id, it))
            }

            for (decorator in EventContexts.decoratorContexts(item.uniqueDecorators)) {
                tileEvent.addListener(decorator)
            }

            analyticsHelper.trackAction(tileEvent.build())
        }
    }

    private fun onImpressionsReady(impressions: List<EventBuilder>) {
        for (impression in impressions) {
            analyticsHelper.trackAction(impression.build())
        }
    }

    inner class ViewAttachListener : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            // A detached view loses its tracked mark, so reattaching it counts as a new
            // impression.
            view.isActivated = false
        }
    }

    inner class RecycleListener : RecyclerView.RecyclerListener {
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            // A recycled holder may be bound to a different item, so its view must be tracked
            // afresh.
            holder.itemView.isActivated = false
        }
    }

    inner class ScrollListener : RecyclerView.OnScrollListener() {

        // First and last visible item positions that have been tracked
        private var firstTracked = RecyclerView.NO_POSITION
        /**
         * Both start at NO_POSITION (-1), so the containment check below fails for any visible
         * range ending at 0 or later, and the first idle scan always tracks.
         */
        private var lastTracked = RecyclerView.NO_POSITION

        private val filter = ListItemTypeFilter()

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            if (!isSetUp()) return

            // We are waiting for the RecyclerView to settle, then we can scan
            // for track-able children.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                // Any non-idle state (dragging or settling) tells the fully visible sections to
                // stop tracking.
                notifyScrolling()
                return
            }

            // First collect all impressions and mark the sections as tracked
            onImpressionsReady(collectImpressions())

            // Find out what items are visible to the user, used later to track view_tile and
            // notify the views that they are IRL visible.
            val firstVisible = layoutManager?.findFirstVisibleItemPosition() ?: 0
            val lastVisible = layoutManager?.findLastVisibleItemPosition() ?: 0

            // Skips the scan when nothing is visible or the layout reports a position past the
            // adapter's item count.
            if (firstVisible == RecyclerView.NO_POSITION || lastVisible > (adapter?.itemCount ?: 0)) {
                return
            }

            // If we already in this range then we know we have already tracked the items,
            // still need to notify the tracker ImpressionItems that they are visible.
            if (firstTracked <= firstVisible && lastTracked >= lastVisible) {
                // Activates the whole stored range, not just the visible part.
                activateRange(firstTracked, lastTracked)
                return
            }

            // The current range is not in the tracked range (at least not completely), keep
            // track of the current range so we can determine if future need tracking.
            firstTracked = firstVisible
            // The range is replaced, not merged: scrolling from 3..10 to 8..15 stores 8..15. Views
            // 8..10 stay activated, so collectItems skips them.
            lastTracked = lastVisible

            // Collect items (in the tracked range) that need to be tracked
            val visibilityTrackedItems = collectItems(firstVisible, lastVisible)

            // Send event to analytics
            onItemsVisible(visibilityTrackedItems)
        }

        private fun activateRange(from: Int, to: Int) {
            for (i in from..to) {
                val child = layoutManager?.findViewByPosition(i)
                val item = BundleUtils.safeGet(adapter?.items, i)
                if (child != null && !child.isActivated && filter(item)) {

                    // Make sure the child view is an ImpressionSection.
                    if (child !is ImpressionSection) {
                        // Non-section views are never activated here.
                        continue
                    }

                    // This has been tracked, make sure we activate it,
                    // since it will not be tracked again.
                    child.isActivated = true
                }
            }
        }

        private fun collectImpressions(): List<EventBuilder> {
            // Uses completely visible positions, while view-tile tracking uses partially visible
            // ones, so a section only counts once it is fully on screen.
            val firstVisible = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: 0
            val lastVisible = layoutManager?.findLastCompletelyVisibleItemPosition() ?: 0
            // Capacity is only a sizing hint; the list grows past it.
            val impressions = ArrayList<EventBuilder>(lastVisible - firstVisible)

            for (i in firstVisible..lastVisible) {
                val child = layoutManager?.findViewByPosition(i)

                if (child !is ImpressionSection) {
                    continue
                }

                // Collect child impressions
                child.childViewImpressions?.let {
                    // Child impressions are added on every scan, before the activated check, so
                    // they repeat while the section stays fully visible.
                    impressions.addAll(it)
                }

                // If the section is marked activated since it has been IRL-visible,
                // we should not count it as an impression again.
                if (child.isActivated) {
                    continue
                }

                // Add the section's own impression
                child.sectionImpression?.let {
                    impressions.add(it)
                }

                // Mark the section as tracked
                child.isActivated = true
            }

            return impressions
        }

        private fun collectItems(from: Int, to: Int): List<ListItem> {
            val items = ArrayList<ListItem>(to - from)

            for (i in from..to) {
                val child = layoutManager?.findViewByPosition(i)

                // A null child means the position has no laid-out view.
                if (child == null || child.isActivated) continue

                val item = BundleUtils.safeGet(adapter?.items, i)

                if (!filter(item)) {
                    continue
                }

                // Only list items are reported
                (item as? ListItem)?.let {
                    // Non-ListItem items that pass the filter are not reported but are still
                    // marked tracked below.
                    items.add(it)
                }

                // This has been tracked, make sure we activate it,
                // since it will not be tracked again.
                child.isActivated = true
            }

            return items
        }

        private fun notifyScrolling() {
            val firstVisible = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: 0
            val lastVisible = layoutManager?.findLastCompletelyVisibleItemPosition() ?: 0

            // Tell the completely visible sections that the list is scrolling
            for (i in firstVisible..lastVisible) {
                val child = layoutManager?.findViewByPosition(i) as? ImpressionSection ?: continue
                child.stopTracking()
            }
        }

        /**
         * Clears only the tracked range; view activation flags are left as they are.
         */
        fun reset() {
            firstTracked = RecyclerView.NO_POSITION
            lastTracked = RecyclerView.NO_POSITION
        }
    }
}
