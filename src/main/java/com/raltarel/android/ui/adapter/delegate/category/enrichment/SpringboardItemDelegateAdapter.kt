package com.raltarel.android.ui.adapter.delegate.category.enrichment

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ItemAdapter
import app.descriptor.ScreenDescriptor
import com.raltarel.android.R
import com.raltarel.android.model.decorators.SpringboardItem
import com.raltarel.android.model.listitems.CategoryItem
import com.raltarel.android.model.listitems.DeepDiveCategory

/**
 * A springboard tile: its deep-dive category (a category's name, or the tile's image id for a
 * link); a tap hands the deep-dive category to [onDeepDiveClick]. [onClick] is told of the tile first.
 */
class SpringboardItemDelegateAdapter(
    private val onClick: ((SpringboardItem) -> Unit)?,
    private val onDeepDiveClick: (DeepDiveCategory) -> Unit
) : ItemAdapter<SpringboardItem, SpringboardItemDelegateAdapter.Holder> {
    var descriptor: ScreenDescriptor? = null
        private set

    fun setDescriptor(descriptor: ScreenDescriptor) {
        this.descriptor = descriptor
    }

    override fun matchesItem(item: Any?) = item is SpringboardItem

    override val type = VIEW_TYPE

    override fun createViewHolder(parent: ViewGroup) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_category_tile, parent, false) as TextView)

    override fun bindViewHolder(holder: Holder, item: SpringboardItem) {
        holder.text.text = (item.deepDiveCategory as? CategoryItem)?.name ?: item.imageId
        holder.text.setOnClickListener {
            onClick?.invoke(item)
            item.deepDiveCategory?.let(onDeepDiveClick)
        }
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    companion object {
        const val VIEW_TYPE = 10
    }
}
