package com.raltarel.android.ui.adapter.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ItemAdapter
import com.raltarel.android.R
import com.raltarel.android.ui.widget.sort.SortBar

/** The sort options of a list (its [SortBar] item): one entry per option; a tap hands it to [host]. */
class SortDelegateAdapter(private val host: SortBar.Host?) : ItemAdapter<SortBar, SortDelegateAdapter.Holder> {
    override fun matchesItem(item: Any?) = item is SortBar

    override val type = VIEW_TYPE

    override fun createViewHolder(parent: ViewGroup) =
        Holder(LinearLayout(parent.context).apply { layoutParams = RecyclerView.LayoutParams(-1, -2) })

    override fun bindViewHolder(holder: Holder, item: SortBar) {
        holder.bar.removeAllViews()
        item.options.forEach { option ->
            val entry = LayoutInflater.from(holder.bar.context).inflate(R.layout.item_category_product, holder.bar, false) as TextView
            entry.text = option
            entry.setOnClickListener { host?.onSortSelected(option) }
            holder.bar.addView(entry, LinearLayout.LayoutParams(0, -2, 1f))
        }
    }

    class Holder(val bar: LinearLayout) : RecyclerView.ViewHolder(bar)

    companion object {
        const val VIEW_TYPE = 2
    }
}
