/*
 * Turns PageInitData items into RecyclerView rows that each host a MiniAppView, caching one view
 * per pageId in viewsByKey so a rebind reuses the view instead of building a new one. Binding
 * moves the cached view into the holder's FrameLayout. The attach and detach hooks subscribe and
 * unsubscribe events on every cached view, and clear() unsubscribes them and empties the cache.
 */
package app.delivery2

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ItemAdapter
import app.command.MiniAppView
import app.command.PageInitData

class ActionCardDelegate(
	private val itemHeight: Int,
	private val addToCalendar: (String, String?) -> Unit,
	private val handleDeeplink: (String) -> Unit,
	private val refreshSource: (String) -> Unit,
	private val showToast: (String?) -> Unit
) : ItemAdapter<PageInitData, ActionCardViewHolder> {
	/**
	 * Keyed by pageId. Entries survive detach and are removed only by clear().
	 */
	private val viewsByKey = mutableMapOf<String, MiniAppView>()

	override val type: Int
		get() = ActionCardDelegate::class.java.hashCode()

	override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
		super.onAttachedToRecyclerView(recyclerView)
		viewsByKey.values.forEach { view -> view.subscribeEvents() }
	}

	override fun clear() {
		super.clear()
		viewsByKey.values.forEach { view -> view.unsubscribeEvents() }
		viewsByKey.clear()
	}

	override fun bindViewHolder(
		holder: ActionCardViewHolder,
		item: PageInitData
	) {
		var view = viewsByKey[item.pageId]

		// A view can have only one parent, so a cached view is taken out of its previous row
		// before it is added below.
		if (view != null) {
			(view.parent as? ViewGroup)?.removeView(view)
		} else {
			view = MiniAppView(holder.itemView.context).apply {
				layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
				onOpenDeeplink = handleDeeplink
				onAddToCalendar = addToCalendar
				onRefresh = refreshSource
				onShowToast = showToast
			}
		}

		viewsByKey[item.pageId] = view
		(holder.itemView as? ViewGroup)?.addView(view)
		view.setupView(item)
	}

	override fun createViewHolder(parent: ViewGroup): ActionCardViewHolder {
		val itemView = FrameLayout(parent.context).apply {
			layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
		}
		// Marked not recyclable, so RecyclerView does not return this holder to its pool for
		// reuse.
		return ActionCardViewHolder(itemView).apply { setIsRecyclable(false) }
	}

	override fun matchesItem(item: Any?): Boolean = item is PageInitData

	override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
		super.onDetachedFromRecyclerView(recyclerView)
		viewsByKey.values.forEach { view -> view.unsubscribeEvents() }
	}

	override fun onViewRecycled(holder: ActionCardViewHolder) {
		super.onViewRecycled(holder)
	}
}
