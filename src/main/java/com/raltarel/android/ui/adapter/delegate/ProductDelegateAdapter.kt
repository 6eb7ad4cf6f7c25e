package com.raltarel.android.ui.adapter.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ItemAdapter
import app.descriptor.ScreenDescriptor
import category.CategoryProduct
import com.raltarel.android.R
import com.raltarel.android.state.TrackingState
import com.raltarel.android.ui.widget.paging.host.PagingHost

/**
 * A product of a category list: its name and price. Each bound product is noted in
 * [trackingState]; binding the last item of the list asks [pagingHost] for the next page.
 */
class ProductDelegateAdapter(
    private val trackingState: TrackingState,
    private val pagingHost: PagingHost?
) : ItemAdapter<CategoryProduct, ProductDelegateAdapter.Holder> {
    var descriptor: ScreenDescriptor? = null
        private set

    fun setDescriptor(descriptor: ScreenDescriptor) {
        this.descriptor = descriptor
    }

    override fun matchesItem(item: Any?) = item is CategoryProduct

    override val type = VIEW_TYPE

    override fun createViewHolder(parent: ViewGroup) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_category_product, parent, false) as TextView)

    override fun bindViewHolder(holder: Holder, item: CategoryProduct) {
        holder.text.text = item.name + "  " + String.format("%d.%02d", item.price / 100, item.price % 100)
        trackingState.shownProductIds.add(item.id)
        val count = holder.bindingAdapter?.itemCount ?: 0
        if (holder.bindingAdapterPosition == count - 1) pagingHost?.loadNextPage()
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    companion object {
        const val VIEW_TYPE = 1
    }
}
