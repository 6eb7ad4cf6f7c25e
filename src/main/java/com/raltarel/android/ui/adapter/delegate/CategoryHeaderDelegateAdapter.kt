package com.raltarel.android.ui.adapter.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ItemAdapter
import categoryheader.CategoryHeader
import com.raltarel.android.R

/** The header of a category page: its title, or its name when it has none. */
class CategoryHeaderDelegateAdapter : ItemAdapter<CategoryHeader, CategoryHeaderDelegateAdapter.Holder> {
    override fun matchesItem(item: Any?) = item is CategoryHeader

    override val type = VIEW_TYPE

    override fun createViewHolder(parent: ViewGroup) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_category_header, parent, false) as TextView)

    override fun bindViewHolder(holder: Holder, item: CategoryHeader) {
        holder.text.text = item.title ?: item.name
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    companion object {
        const val VIEW_TYPE = 6
    }
}
