/*
 * Routes a RecyclerView list of mixed items to item delegates kept in a SparseArray by view type.
 * replaceItems drops items no delegate matches and hands the kept list to every delegate that also
 * receives lists. It then either replaces the items through the base adapter or diffs them with
 * CategoryDiffCallback, as plainNotify chooses. Binding attaches the registered tap listeners to
 * the row before the item's delegate binds it. Attach and detach events are passed on to every
 * delegate, while a holder leaving the window goes to its own delegate.
 */
package app.ui.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ItemAdapter
import app.adapters.ItemListReceiver
import app.list.BaseListAdapter
import timber.log.Timber

class SparseDelegateAdapter(private val plainNotify: Boolean = false) : BaseListAdapter<Any, RecyclerView.ViewHolder>() {
    private val delegates = SparseArray<ItemAdapter<out Any, out RecyclerView.ViewHolder>>()

    /**
     * SparseArray keeps keys sorted, so when two delegates accept an item, the one with the lowest
     * view type wins. -1 means no delegate matched.
     */
    private fun findViewType(item: Any): Int {
        for (index in 0 until delegates.size()) {
            if (delegates.valueAt(index).matchesItem(item)) {
                return delegates.keyAt(index)
            }
        }
        return -1
    }

    private fun updateItems(list: List<Any>) {
        // Items are replaced before the dispatch, so rows rebound by the updates already see the
        // new list.
        val diff = DiffUtil.calculateDiff(CategoryDiffCallback(items, list))
        items.clear()
        items.addAll(list)
        diff.dispatchUpdatesTo(this)
    }

    override fun replaceItems(list: List<Any>?) {
        // A null list is treated as empty, so it clears the adapter and sends an empty list to
        // each receiver.
        val filtered = ArrayList<Any>(list.orEmpty().size)
        list.orEmpty().forEachIndexed { index, item ->
            val viewType = findViewType(item)
            val delegate = delegates[viewType]
            when {
                // An unmatched item gets -1, which normally has no delegate, so it is only logged
                // and left out of the kept list.
                delegate == null -> {
                    Timber.i("No delegate for item class : %s", item)
                }
                viewType != -1 -> {
                    filtered.add(item)
                }
            }
        }

        // simple algorithm:
        // first make sure to pass the list to all receivers in the given order
        for (index in 0 until delegates.size()) {
            val adapter = delegates.valueAt(index)
            if (adapter is ItemListReceiver<*>) {
                (adapter as ItemListReceiver<Any>).setItems(filtered)
            }
        }

        // then replace the items, either plainly or through a diff
        if (plainNotify) {
            super.replaceItems(filtered)
        } else {
            updateItems(filtered)
        }
    }

    fun registerDelegate(delegate: ItemAdapter<out Any, out RecyclerView.ViewHolder>) {
        val type = delegate.type
        if (delegates.indexOfKey(type) >= 0) {
            // The old delegate is looked up before put, so the log names the class being replaced.
            // put then overwrites it under the same key.
            Timber.i("Replacing delegate - A delegate was already added for type %d, TypedAdapter class : %s", type, getDelegate(type).javaClass.name)
        }
        delegates.put(type, delegate)
    }

    fun getDelegate(viewType: Int): ItemAdapter<*, *> = delegates.get(viewType)

    // ---- act (ui/fragment/list/saleable/tab/CategoryTabFragment): taps on the items ----
    private val clickListeners = ArrayList<(Any) -> Unit>()

    /** [listener] gets the item of a tapped row (a delegate's own listener on the row wins). */
    fun setOnAdapterClickListener(listener: ((Any) -> Unit)?) {
        // Passing null removes every listener, including those added through addListener.
        clickListeners.clear()
        listener?.let { clickListeners.add(it) }
    }

    /** Adds [listener] to those told of a tapped row (storefront/userdefinedbundle). */
    fun addListener(listener: (Any) -> Unit) {
        clickListeners.add(listener)
    }
    // ---- end of act ----

    override fun getItemViewType(position: Int) = findViewType(getItem(position))

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        for (index in 0 until delegates.size()) {
            delegates.valueAt(index).onAttachedToRecyclerView(recyclerView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        val delegate = delegates[viewType] ?: throw IllegalArgumentException("No delegate for viewtype : $viewType")
        val item = getItem(position)
        // The row listener is set before the delegate binds, which is why a delegate setting its
        // own click listener on itemView replaces it. Each listener receives the item captured at
        // this bind.
        if (clickListeners.isNotEmpty()) holder.itemView.setOnClickListener { clickListeners.forEach { listener -> listener(item) } }
        delegate as ItemAdapter<Any, RecyclerView.ViewHolder>
        delegate.bindViewHolder(holder, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val delegate = delegates[viewType] ?: throw IllegalArgumentException("No delegate for viewtype : $viewType")
        return delegate.createViewHolder(parent)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        for (index in 0 until delegates.size()) {
            delegates.valueAt(index).onDetachedFromRecyclerView(recyclerView)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Each holder leaving the window is handed to its delegate's onViewRecycled. A view type
        // with no registered delegate throws here.
        val delegate = delegates[holder.itemViewType] ?: throw IllegalArgumentException("No delegate for viewtype : ${holder.itemViewType}")
        delegate as ItemAdapter<Any, RecyclerView.ViewHolder>
        delegate.onViewRecycled(holder)
    }
}
