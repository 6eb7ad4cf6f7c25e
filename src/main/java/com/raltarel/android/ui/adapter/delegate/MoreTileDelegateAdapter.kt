package com.raltarel.android.ui.adapter.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ItemAdapter
import app.descriptor.ScreenDescriptor
import com.raltarel.android.R
import com.raltarel.android.model.MoreTile

/** The "more" tile at the end of a category's products: its category's name; a tap goes to [onClick]. */
class MoreTileDelegateAdapter(private val onClick: ((MoreTile) -> Unit)?) : ItemAdapter<MoreTile, MoreTileDelegateAdapter.Holder> {
    var descriptor: ScreenDescriptor? = null
        private set

    fun setDescriptor(descriptor: ScreenDescriptor) {
        this.descriptor = descriptor
    }

    override fun matchesItem(item: Any?) = item is MoreTile

    override val type = VIEW_TYPE

    override fun createViewHolder(parent: ViewGroup) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_category_tile, parent, false) as TextView)

    override fun bindViewHolder(holder: Holder, item: MoreTile) {
        holder.text.text = item.category?.name
        holder.text.setOnClickListener { onClick?.invoke(item) }
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    companion object {
        const val VIEW_TYPE = 3
    }
}
