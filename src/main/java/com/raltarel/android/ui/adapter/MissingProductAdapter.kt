package com.raltarel.android.ui.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.model.RatingProduct
import com.raltarel.android.ui.adapter.options.AdapterOptions

/**
 * The list of the delivery-feedback screens: one row a product (its count and name), shown as the
 * [AdapterOptions] given with [register] say. With showRemainder the row shows how many of the
 * delivered count are picked ([RatingProduct.errorCount]) and a tap picks one more (after all of
 * them, none again). Photo tiles (uri items, by their file name) pass taps to [setClickListener]'s callbacks.
 */
class MissingProductAdapter : RecyclerView.Adapter<MissingProductAdapter.RowHolder>() {
    private val items = mutableListOf<Any>()
    private var options = AdapterOptions()
    private var photoCallbacks: PhotoAdapterCallbacks? = null

    fun register(options: AdapterOptions) {
        this.options = options
        notifyDataSetChanged()
    }

    fun setAdapterOptions(options: AdapterOptions) = register(options)

    /** Photo tiles (uri items) pass taps to [callbacks]. */
    fun setClickListener(callbacks: PhotoAdapterCallbacks) {
        photoCallbacks = callbacks
    }

    fun setItems(list: List<Any>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun replaceData(list: List<Any>) = setItems(list)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RowHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items[position]
        holder.text.text = when {
            item is RatingProduct && options.showRemainder -> "${item.errorCount} / ${item.count} × ${item.name}"
            item is RatingProduct -> "${item.count} × ${item.name}"
            item is Uri -> item.lastPathSegment.orEmpty()
            else -> item.toString()
        }
        holder.itemView.isClickable = options.clickable || options.showRemainder
        holder.itemView.setOnClickListener(when {
            item is RatingProduct && options.showRemainder -> View.OnClickListener {
                item.errorCount = (item.errorCount + 1) % (item.count + 1)
                notifyItemChanged(holder.bindingAdapterPosition)
            }
            item is Uri && photoCallbacks != null -> View.OnClickListener { photoCallbacks?.onItemClicked(item) }
            else -> null
        })
    }

    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(android.R.id.text1)
    }
}
