package recycler

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * One kind of row of a [DelegateAdapter]: which items it shows ([isForItem]), its view, and how an
 * item is bound to it. [fullSpan] rows take a grid's whole width, others one span.
 */
abstract class AdapterDelegate(val type: Int, val fullSpan: Boolean = true) {
    abstract fun isForItem(item: Any?): Boolean
    abstract fun createView(parent: ViewGroup): View
    abstract fun bind(view: View, item: Any, position: Int)
    open fun release() {}
}

/**
 * A list adapter whose rows are drawn by the first registered delegate that takes the item.
 * With [stableIds] an item keeps its row id (its identity) across [setItems].
 */
class DelegateAdapter<T>(stableIds: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items: MutableList<T> = ArrayList()
    private val delegates = ArrayList<AdapterDelegate>()

    init {
        setHasStableIds(stableIds)
    }

    fun addDelegate(delegate: AdapterDelegate) {
        delegates += delegate
    }

    fun getDelegate(type: Int): AdapterDelegate? = delegates.firstOrNull { it.type == type }

    fun delegateAt(position: Int): AdapterDelegate = delegates.first { it.isForItem(items[position]) }

    fun setItems(newItems: List<T>?) {
        items.clear()
        newItems?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun isEmpty() = items.isEmpty()

    fun release() {
        delegates.forEach { it.release() }
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = System.identityHashCode(items[position]).toLong()

    override fun getItemViewType(position: Int) = delegateAt(position).type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(getDelegate(viewType)!!.createView(parent)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getDelegate(holder.itemViewType)!!.bind(holder.itemView, items[position] as Any, position)
    }
}
