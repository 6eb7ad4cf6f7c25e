package com.raltarel.android.ui.adapter.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ItemAdapter
import app.descriptor.ScreenDescriptor
import com.raltarel.android.R
import com.raltarel.android.model.listitems.CategoryItem

/** A (sub) category in a list: its name as a header above its products. */
class CategoryItemDelegateAdapter : ItemAdapter<CategoryItem, CategoryItemDelegateAdapter.Holder> {
    var descriptor: ScreenDescriptor? = null
        private set

    fun setDescriptor(descriptor: ScreenDescriptor) {
        this.descriptor = descriptor
    }

    override fun matchesItem(item: Any?) = item is CategoryItem

    override val type = VIEW_TYPE

    override fun createViewHolder(parent: ViewGroup) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_category_header, parent, false) as TextView)

    override fun bindViewHolder(holder: Holder, item: CategoryItem) {
        holder.text.text = item.name
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    companion object {
        const val VIEW_TYPE = 5
    }
}
