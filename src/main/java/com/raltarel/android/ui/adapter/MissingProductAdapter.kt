package com.raltarel.android.ui.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R
import com.raltarel.android.model.RatingProduct
import com.raltarel.android.ui.adapter.options.AdapterOptions

/**
 * The delivery feedback's lists: each product row names a product and how many of it are reported
 * (the product's errorCount). With clickable (or showRemainder) [AdapterOptions] a tap on a row reports
 * one more of that product, and after all of them none again; the chosen count stays on the product
 * itself. Photo tiles (uri items, by their file name) pass taps to [setClickListener]'s callbacks.
 */
class MissingProductAdapter : RecyclerView.Adapter<MissingProductAdapter.ViewHolder>() {
    private var options = AdapterOptions()
    private val items = mutableListOf<Any>()
    private var photoCallbacks: PhotoAdapterCallbacks? = null

    fun setOptions(options: AdapterOptions) {
        this.options = options
        notifyDataSetChanged()
    }

    fun register(options: AdapterOptions) = setOptions(options)

    fun setAdapterOptions(options: AdapterOptions) = setOptions(options)

    /** Photo tiles (uri items) pass taps to [callbacks]. */
    fun setClickListener(callbacks: PhotoAdapterCallbacks) {
        photoCallbacks = callbacks
    }

    fun setItems(products: List<Any>) {
        items.clear()
        items.addAll(products)
        notifyDataSetChanged()
    }

    fun replaceData(list: List<Any>) = setItems(list)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_missing_product, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        if (item is Uri) {
            holder.name.text = item.lastPathSegment.orEmpty()
            holder.count.text = ""
            holder.itemView.setOnClickListener(photoCallbacks?.let { callbacks -> View.OnClickListener { callbacks.onItemClicked(item) } })
            return
        }
        val product = item as RatingProduct
        val picking = options.clickable || options.showRemainder
        holder.name.text = product.name
        holder.count.text = if (picking) "${product.errorCount}/${product.count}" else "${product.errorCount}x"
        holder.itemView.isSelected = product.errorCount > 0
        holder.itemView.setOnClickListener(if (!picking) null else View.OnClickListener {
            val at = holder.adapterPosition
            if (at == RecyclerView.NO_POSITION) return@OnClickListener
            val picked = items[at] as RatingProduct
            picked.errorCount = (picked.errorCount + 1) % (picked.count + 1)
            notifyItemChanged(at)
        })
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_product_name)
        val count: TextView = view.findViewById(R.id.tv_product_count)
    }
}
