package com.raltarel.android.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R
import com.raltarel.android.model.RatingProduct
import com.raltarel.android.ui.adapter.options.AdapterOptions

/**
 * The delivery feedback's product list: each row names a product and how many of it are reported
 * (the product's errorCount). With clickable [AdapterOptions] a tap on a row reports one more of that
 * product, and after all of them none again; the chosen count stays on the product itself.
 */
class MissingProductAdapter : RecyclerView.Adapter<MissingProductAdapter.ViewHolder>() {
    private var options = AdapterOptions()
    private val items = mutableListOf<RatingProduct>()

    fun setOptions(options: AdapterOptions) {
        this.options = options
        notifyDataSetChanged()
    }

    fun setItems(products: List<RatingProduct>) {
        items.clear()
        items.addAll(products)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_missing_product, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val product = items[position]
        holder.name.text = product.name
        holder.count.text = if (options.clickable || options.showRemainder) "${product.errorCount}/${product.count}" else "${product.errorCount}x"
        holder.itemView.isSelected = product.errorCount > 0
        holder.itemView.setOnClickListener(if (!options.clickable) null else View.OnClickListener {
            val at = holder.adapterPosition
            if (at == RecyclerView.NO_POSITION) return@OnClickListener
            items[at].errorCount = (items[at].errorCount + 1) % (items[at].count + 1)
            notifyItemChanged(at)
        })
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_product_name)
        val count: TextView = view.findViewById(R.id.tv_product_count)
    }
}
