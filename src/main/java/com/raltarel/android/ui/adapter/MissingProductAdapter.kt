package com.raltarel.android.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.model.RatingProduct
import com.raltarel.android.ui.adapter.options.AdapterOptions

/**
 * The list of the delivery-feedback screens: one row a product the customer picked (its count and
 * name); rows are tappable when the [AdapterOptions] given with [register] say so.
 */
class MissingProductAdapter : RecyclerView.Adapter<MissingProductAdapter.RowHolder>() {
    private val items = mutableListOf<Any>()
    private var options = AdapterOptions()

    fun register(options: AdapterOptions) {
        this.options = options
        notifyDataSetChanged()
    }

    fun setItems(list: List<Any>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RowHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items[position]
        holder.text.text = if (item is RatingProduct) "${item.count} × ${item.name}" else item.toString()
        holder.itemView.isClickable = options.clickable
    }

    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(android.R.id.text1)
    }
}
