/*
 * Routes a RecyclerView list of mixed items to item delegates keyed by view type, kept in a map in
 * registration order. replaceItems drops items that no delegate matches and hands the kept list to
 * every delegate that also receives lists. It then diffs that list against the current items with
 * OrderLineDiffCallback. View types are recomputed by findViewType on each call, so creating and
 * binding reach the same delegate, and attach and detach events are passed on to every delegate.
 */
package app.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ItemAdapter
import app.adapters.ItemListReceiver
import app.list.BaseListAdapter
import timber.log.Timber

class MapDelegateAdapter : BaseListAdapter<Any, RecyclerView.ViewHolder>() {
    private val delegates = mutableMapOf<Int, ItemAdapter<out Any, out RecyclerView.ViewHolder>>()

    /**
     * Returns the key of the first delegate in registration order whose matchesItem accepts the
     * item, or -1 when none does. A later delegate that also matches is never used.
     */
    fun findViewType(item: Any): Int {
        delegates.forEach { entry ->
            val key = entry.key
            val value = entry.value
            if (value.matchesItem(item)) {
                return key
            }
        }
        return -1
    }

    private fun updateItems(list: List<Any>) {
        // simple algorithm:
        // first make sure to pass the list to all receivers in the given order
        delegates.forEach { entry ->
            val adapter = entry.value
            if (adapter is ItemListReceiver<*>) {
                (adapter as ItemListReceiver<Any>).setItems(list)
            }
        }
        // then diff against the current items and dispatch the changes
        val diff = DiffUtil.calculateDiff(OrderLineDiffCallback(items, list))
        items.clear()
        items.addAll(list)
        diff.dispatchUpdatesTo(this)
    }

    /**
     * A null list clears the adapter. Items with no matching delegate are logged and left out.
     */
    override fun replaceItems(list: List<Any>?) {
        val filtered = list?.mapNotNull { item ->
            val viewType = findViewType(item)
            val delegate = delegates[viewType]
            if (delegate == null) {
                Timber.i("No delegate for item class : ${item.javaClass}")
            }
            if (viewType != -1 && delegates[viewType] != null) item else null
        }
        updateItems(filtered ?: emptyList())
    }

    fun registerDelegate(delegate: ItemAdapter<out Any, out RecyclerView.ViewHolder>) {
        val type = delegate.type
        // A second delegate for the same type replaces the first but keeps its place in iteration
        // order, because the map keeps a key's original insertion position.
        if (delegates.containsKey(type)) {
            Timber.i("Replacing delegate - A delegate was already added for type %d, TypedAdapter class : %s", type, delegates[type]?.javaClass?.name)
        }
        delegates[type] = delegate
    }

    /**
     * Afterwards no item matches, so replaceItems drops everything, and creating or binding a
     * holder throws until delegates are registered again.
     */
    fun clearDelegates() {
        delegates.values.forEach(ItemAdapter<out Any, out RecyclerView.ViewHolder>::clear)
        delegates.clear()
    }

    override fun getItemViewType(position: Int) = findViewType(getItem(position))

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        delegates.values.forEach { it.onAttachedToRecyclerView(recyclerView) }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        // An item with no delegate gets view type -1 and fails here.
        val delegate = delegates[viewType] ?: throw IllegalArgumentException("No delegate for viewtype : $viewType")
        val item = getItem(position)
        delegate as ItemAdapter<Any, RecyclerView.ViewHolder>
        delegate.bindViewHolder(holder, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val delegate = delegates[viewType] ?: throw IllegalArgumentException("No delegate for viewtype : $viewType")
        return delegate.createViewHolder(parent)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        delegates.values.forEach { it.onDetachedFromRecyclerView(recyclerView) }
    }
}
