package com.raltarel.android.ui.adapter.delegate.category.enrichment

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ItemAdapter
import com.raltarel.android.R
import com.raltarel.android.model.decorators.CategoryEnrichment

/** The header of a category's springboard (its enrichment): the header text. */
class EnrichmentHeaderDelegateAdapter : ItemAdapter<CategoryEnrichment.Springboard, EnrichmentHeaderDelegateAdapter.Holder> {
    override fun matchesItem(item: Any?) = item is CategoryEnrichment.Springboard

    override val type = VIEW_TYPE

    override fun createViewHolder(parent: ViewGroup) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_category_header, parent, false) as TextView)

    override fun bindViewHolder(holder: Holder, item: CategoryEnrichment.Springboard) {
        holder.text.text = item.header
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    companion object {
        const val VIEW_TYPE = 9
    }
}
