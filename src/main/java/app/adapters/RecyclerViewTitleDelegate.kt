/*
 * Renders RecyclerViewTitle items using the recycler_view_title layout; the divider choice is
 * handed to each holder when it is created, while bind passes only the title item.
 */
package app.adapters

import android.view.ViewGroup
import app.adapters.holders.RecyclerViewTitleViewHolder
import com.raltarel.android.R
import com.raltarel.android.model.wrapper.RecyclerViewTitle
import extensions.inflateView

class RecyclerViewTitleDelegate(private var showDivider: Boolean = true) :
    ItemAdapter<RecyclerViewTitle, RecyclerViewTitleViewHolder> {

    override fun bindViewHolder(holder: RecyclerViewTitleViewHolder, item: RecyclerViewTitle) = holder.bind(item)

    override fun createViewHolder(parent: ViewGroup) =
        RecyclerViewTitleViewHolder(parent.inflateView(R.layout.recycler_view_title), showDivider)

    override fun matchesItem(item: Any?) = item is RecyclerViewTitle
    /**
     * Every instance of this class shares one view type.
     */
    override val type = javaClass.hashCode()
}
