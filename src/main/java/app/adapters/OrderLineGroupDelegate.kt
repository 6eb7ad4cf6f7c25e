/*
 * Handles order lines carrying more than one item, rendering them as bundle group rows whose
 * layout root is an OrderLineArticleBundleView.
 */
package app.adapters

import android.view.ViewGroup
import com.raltarel.android.R
import com.raltarel.android.model.listitems.OrderLine
import app.descriptor.ScreenDescriptor
import app.issues.IssueListener
import extensions.inflateView

class OrderLineGroupDelegate(
    private val expanded: Boolean = true,
    private val selection: ScreenDescriptor? = null,
    private val trackingActions: IssueListener? = null,
) : ItemAdapter<OrderLine, OrderLineGroupViewHolder> {

    /**
     * The expanded, selection and trackingActions settings are fixed per delegate and are the same
     * for every group row.
     */
    override fun bindViewHolder(holder: OrderLineGroupViewHolder, item: OrderLine) =
        holder.bindLineGroup(item, expanded, selection, trackingActions)

    override fun createViewHolder(parent: ViewGroup) =
        OrderLineGroupViewHolder(parent.inflateView(R.layout.row_orderline_group, false))

    /**
     * Because of the safe cast, any item that is not an OrderLine, and any line with null or
     * single items, yields size 0 or 1 and is rejected; lines with two or more items match.
     */
    override fun matchesItem(item: Any?) = (item as? OrderLine)?.items.orEmpty().size > 1
    override val type = javaClass.hashCode()
}
