package com.raltarel.android.ui.widget.recycler

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.ui.adapter.delegate.MoreTileDelegateAdapter
import com.raltarel.android.ui.adapter.delegate.ProductDelegateAdapter
import com.raltarel.android.ui.adapter.delegate.category.enrichment.SpringboardItemDelegateAdapter

/**
 * In a category grid, products, "more" tiles and springboard tiles take one column; every other
 * row (headers, banners, sort bar, loading) spans the whole width.
 */
class GridSpanSizeLookup(
    private val layoutManager: GridLayoutManager,
    private val adapter: RecyclerView.Adapter<*>
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int = when (adapter.getItemViewType(position)) {
        ProductDelegateAdapter.VIEW_TYPE, MoreTileDelegateAdapter.VIEW_TYPE, SpringboardItemDelegateAdapter.VIEW_TYPE -> 1
        else -> layoutManager.spanCount
    }
}
