package com.raltarel.android.ui.adapter.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ItemAdapter
import com.raltarel.android.R

/** A plain section title in a list (a text item). */
class SectionHeaderDelegateAdapter : ItemAdapter<CharSequence, SectionHeaderDelegateAdapter.Holder> {
    override fun matchesItem(item: Any?) = item is CharSequence

    override val type = VIEW_TYPE

    override fun createViewHolder(parent: ViewGroup) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_category_header, parent, false) as TextView)

    override fun bindViewHolder(holder: Holder, item: CharSequence) {
        holder.text.text = item
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    companion object {
        const val VIEW_TYPE = 4
    }
}
