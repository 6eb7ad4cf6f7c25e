package com.raltarel.android.ui.adapter

import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ItemAdapter

/** The progress row at the end of a list while its next page loads (the [LOADING] item). */
class LoadingDelegateAdapter : ItemAdapter<Any, LoadingDelegateAdapter.Holder> {
    override fun matchesItem(item: Any?) = item === LOADING

    override val type = VIEW_TYPE

    override fun createViewHolder(parent: ViewGroup) =
        Holder(ProgressBar(parent.context).apply { layoutParams = RecyclerView.LayoutParams(-1, -2) })

    override fun bindViewHolder(holder: Holder, item: Any) {}

    class Holder(view: ProgressBar) : RecyclerView.ViewHolder(view)

    companion object {
        const val VIEW_TYPE = 7

        /** The list item standing for the loading row. */
        @JvmField
        val LOADING = Any()
    }
}
